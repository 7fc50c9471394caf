package com.dalrator.sdk.ui.module.html;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.ProgressWebView;

/**
 * The html description page of a booth or a product (frame type 10072): the page uid, which the
 * caller sets before opening this screen, is loaded from the document server in a web view.
 */
public class HtmlDescModule extends SpotliveModule {
	public static String uid;
	ProgressWebView webView;

	public HtmlDescModule(Context context) {
		super(context);
	}

	/** The document server's address of the page uid. */
	static String pageUrl(String uid) {
		return DalratorConfSetting.CR_Update_Html_Style_Url + "?op=page&uid=" + uid;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		webView = new ProgressWebView(context, null);
		MousekeTools.initWebView(webView, context, false);
		currentLayout.addView(webView, params);
		webView.loadUrl(pageUrl(uid));
	}

	@Override
	public void ayRecycle() {
		MousekeTools.clearWebView(webView, currentLayout);
		super.ayRecycle();
	}
}
