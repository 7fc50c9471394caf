/*
 * Shows a web page from a configured link inside the module's container. setAndStart builds the
 * layout and a ProgressWebView, picks the title, normalises the link and, for links of seven or
 * more characters, calls initWebView. initWebView opens a progress dialog, configures the view and
 * loads the page with extra headers. The page-finish callback closes that dialog, pause and resume
 * are forwarded to the web view, and recycling resets the title and tears down the view.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.ProgressWebView;

public class AnotherWebViewModule extends SpotliveModule {
	/**
	 * Static, so it can be set before the module starts. An empty value selects the default
	 * app-name title, and ayRecycle resets it to empty.
	 */
	public static String webTitle = "";
	String cookies;
	LinearLayout layout;
	CustomProgressDialog progressDialog;
	ProgressWebView webView;
	String webUrl = null;

	public AnotherWebViewModule(Context context) {
		super(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView view, Context context) {
		progressDialog = new CustomProgressDialog((Context) ActivityStack
				.getLastReference().get(), 0);
		progressDialog.show();
		progressDialog.setCancelable(true);
		WebSettings settings = webView.getSettings();
		// With caching off, every load of the page goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultTextEncodingName("utf-8");

		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient(progressDialog));

		webView.loadUrl(webUrl, DalratorLoginAdapter.getWebViewHeaders());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Reset so that the next module falls back to the default title unless the title is set
		// again.
		webTitle = "";
		if (webView != null) {
			MousekeTools.clearWebView(webView, layout);
		}
	}

	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(layout);
	}

	@Override
	public void setAndStart(final AyTransaction transaction) {
		layout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.anotherwebview"), null);
		webView = new ProgressWebView(context.getApplicationContext(), null);
		layout.addView(webView, params);
		currentLayout.addView(layout, params);
		if ("".equals(webTitle)) {
			setTitle(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name"));
		} else {
			setTitle(webTitle);
		}
		String url = DalratorConfSetting.AnotherLink;
		if (url != null) {
			if (url.length() < 7) {
				webUrl = url;
			} else {
				String head = url.substring(0, 7);
				if (head.equals("http://") || head.equals("https:/")
						|| url.contains("market://")) {
					webUrl = url;
				} else {
					webUrl = "http://" + url;
				}
				initWebView(webView, context);
			}
		}
	}

	@SuppressLint("NewApi")
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (null != progressDialog) {
			// Only the module's reference is dropped; the dialog is not dismissed here.
			// MyWebViewClient keeps its own reference and still closes the dialog when a page
			// finishes.
			progressDialog = null;
		}
		if (null != webView) {
			webView.onPause();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (null != webView) {
			webView.onResume();
		}
	}

	/**
	 * Holds the dialog passed at construction and dismisses it when any page finishes. On any SSL
	 * certificate error it cancels that load instead of proceeding.
	 */
	private class MyWebViewClient extends WebViewClient {

		CustomProgressDialog progressDialog;

		public MyWebViewClient(CustomProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}
}
