/*
 * Shows a local HTML page from the app's assets in a web view with a progress bar. The constructor
 * picks a default file for the current app, and setAndStart may replace it with a name passed in a
 * Transmit's JSON. The web view is then built once and loads the page, and every resume reloads
 * the page after a 200 ms delay.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.os.Handler;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowHtmlModule extends SpotliveModule {
	ProgressWebView webView;
	String fileName = "terms_of_use.html";
	public static String htmlTitle = "";
	public static final String htmlName_key = "htmlName_key";
	/**
	 * Read only in the constructor for that app, so it must be set before the module is built.
	 */
	public static String toubiaobao_FlieName;

	public ShowHtmlModule(Context context) {
		super(context);
		if (CurrentApp.currentAppIsShunfengche())
			fileName = "SfDriverRegister.htm";
		else if (CurrentApp.currentAppIsKongshenghuo())
			fileName = "kongshenghuo_xieyi.htm";
		else if (CurrentApp.currentAppIsWuliushijie())
			fileName = "WLSJRegister.htm";
		else if (CurrentApp.currentAppIsToubiaobao())
			fileName = toubiaobao_FlieName;
		else if (CurrentApp.currentAppIsMiaomu())
			fileName = "xieyi_miaomu.htm";
		else
			fileName = "terms_of_use.html";
	}

	@Override
	public void setAndStart(AyTransaction nestedTransaction) {
		// The title is whatever the static htmlTitle holds at this moment, an empty string unless
		// it is assigned elsewhere.
		setTitle(htmlTitle);
		Object object = getObject();
		Transmit transmit = null;
		if (object != null) {
			transmit = (Transmit) object;
			try {
				JSONObject jsonObject = new JSONObject(
						transmit.jsonString);
				// A JSON object containing htmlName_key overrides the default file; malformed JSON
				// is printed and the default is kept.
				if (jsonObject.has(htmlName_key))
					fileName = jsonObject.getString(htmlName_key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showWebView();
	}

	private void showWebView() {
		// The web view is built only on the first call; later calls do nothing.
		if (webView == null) {
			int padding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
			webView = new ProgressWebView(context, null);
			currentLayout.addView(webView);
			currentLayout.setPadding(padding, padding, padding, padding);
			MousekeTools.initWebView(webView, context, true);
			display();
			if (webView != null)
				webView.onResume();
		}
	}

	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (webView != null)
			webView.onPause();
	}
	
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null)
			webView.onResume();
		display();
	}
	
	private void display() {
		// Posted to a Handler of the calling thread, so the asset path is built from fileName only
		// when the delayed task runs, 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("file:///android_asset/" + fileName);
			}
		}, 200);
	}
	
}
