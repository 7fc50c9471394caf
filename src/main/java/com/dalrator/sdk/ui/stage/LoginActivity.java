package com.dalrator.sdk.ui.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

public class LoginActivity extends DalratorActivity {
	/**
	 * 显示登陆界面的webview
	 */
	WebView webView;
	/**
	 * 登陆界面的url
	 */
	String webUrl;
	/**
	 * Filled with the cookies for webUrl only after the success URL is seen.
	 */
	String cookies;
	/**
	 * 显示加载中Dialog
	 */
	CustomProgressDialog progressDialog;
	/**
	 * 设置loginActivity 透明
	 */
	Window window;
	/**
	 * Kept from onCreate so setActivityAlpha can change the alpha of the same attributes object.
	 */
	android.view.WindowManager.LayoutParams layoutParams;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(ResourceIndex.getResourceId("R.id.login_activity_webview"));
		// The dialog cannot be cancelled and stays up until onPageFinished dismisses it after a
		// page start.
		progressDialog = new CustomProgressDialog(this, 0);
		progressDialog.show();
		progressDialog.setCancelable(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new MyWebViewClient(progressDialog));
		// The page starts loading before the cookies are cleared on the next two lines.
		webView.loadUrl(webUrl, DalratorLoginAdapter.getWebViewHeaders());
		// 下面两行代码用来清除webview的cookie
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * An alpha of 0.0 makes the window invisible and 1.0 makes it opaque. Exceptions are only
	 * logged, for example when window or layoutParams was never assigned because onCreate failed
	 * earlier.
	 */
	private void setActivityAlpha(float alpha) {
		try {
			layoutParams.alpha = alpha;
			window.setAttributes(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIndex.getResourceId("R.layout.login_activity"));
		try {
			window = getWindow();
			layoutParams = window.getAttributes();
			// This assignment replaces all existing window flags with keep-screen-on alone.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			// The window stays invisible until the first page finishes loading.
			setActivityAlpha(0.0f);
			webUrl = getIntent().getStringExtra("weburl");
			initWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is null when onCreate failed before initWebView looked it up.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Starts at 0, becomes PAGE_STARTED in onPageStarted and PAGE_REDIRECTED in
		 * shouldOverrideUrlLoading. Only the started state lets onPageFinished reveal the page.
		 */
		private int webViewPreviousState;
		private final int PAGE_STARTED = 0x1;
		private final int PAGE_REDIRECTED = 0x2;

		CustomProgressDialog progressDialog;

		public MyWebViewClient(CustomProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("登陆测试", "onPageFinished ---->" + url);
			// A finish reported right after a redirect, with no new start, leaves the dialog and
			// the transparency unchanged.
			if (webViewPreviousState == PAGE_STARTED) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				setActivityAlpha(1.0f);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webViewPreviousState = PAGE_STARTED;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AyLog.d("onReceivedError:", errorCode + ":" + description);
			// Any load error ends the attempt: the user counts as logged out, and both login
			// screens close.
			DalratorConfSetting.hasLogin = false;
			finish();
			if (LoginUiActivity.loginUiActivity != null) {
				LoginUiActivity.loginUiActivity.finish();
				LoginUiActivity.loginUiActivity = null;
			}

			// Errors with the unsupported-scheme code close the screens without the failure toast.
			if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
				Toast.makeText(LoginActivity.this,
						getResources().getString(ResourceIndex.getResourceId("R.string.login_unsuccess"))
						, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Reject pages with an invalid certificate
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			Log.d("登陆测试", "shouldOverrideUrlLoading ---->" + urlNewString);
			// The state is set before the success check, so any overridden URL, including the
			// success URL, blocks the reveal until a new page start.
			webViewPreviousState = PAGE_REDIRECTED;
			if (!urlNewString.equals("ay-login://loginSuccess")) {
				view.loadUrl(urlNewString, DalratorLoginAdapter.getWebViewHeaders());
			}

			// Closes the login screens first, then hides the login UI on the top activity of
			// ActivityStack, which is cast to UIViewAcitivity. After that it reads the cookies for
			// webUrl to save them.
			if (urlNewString.equals("ay-login://loginSuccess")) {

				Toast.makeText(LoginActivity.this,
						getResources().getString(ResourceIndex.getResourceId("R.string.login_success")),
						Toast.LENGTH_SHORT).show();
				UserInfoModule.isLogining = false;
				DalratorConfSetting.hasLogin = true;
				if (LoginUiActivity.loginUiActivity != null) {
					LoginUiActivity.loginUiActivity.finish();
					LoginUiActivity.loginUiActivity = null;
				}

				finish();

				((UIViewAcitivity) ActivityStack.getLastReference().get()).getModuleLayout().hideLoginUi();
				cookies = CookieManager.getInstance().getCookie(webUrl);
				DalratorLoginAdapter.saveCookieStr(cookies);
				DalratorLoginAdapter.initStaticCookies(cookies);

				DalratorLoginAdapter.saveUserInfo(LoginActivity.this, null);
				// The pending transaction is mounted only when the transaction and its update
				// interface are both set.
				if (DalratorLoginAdapter.transaction != null
						&& DalratorLoginAdapter.ayModuleUpdateInterface != null) {
					SpotLiveEngine.instance.mountLevelDescription(
							DalratorLoginAdapter.transaction,
							DalratorLoginAdapter.ayModuleUpdateInterface);
				}

			} else if (urlNewString.equals("ay-login://loginFailed")) {
				DalratorConfSetting.hasLogin = false;

				((UIViewAcitivity) ActivityStack.getLastReference().get()).finish();
				if (LoginUiActivity.loginUiActivity != null) {
					LoginUiActivity.loginUiActivity.finish();
					LoginUiActivity.loginUiActivity = null;
				}

				finish();
				Toast.makeText(LoginActivity.this,
						getResources().getString(ResourceIndex.getResourceId("R.string.login_unsuccess")),
						Toast.LENGTH_SHORT).show();
			}
			// Returning true stops the WebView from loading the URL itself. Every URL except the
			// login success one is loaded through the call above, which sends the login headers.
			return true;
		}
	}
}
