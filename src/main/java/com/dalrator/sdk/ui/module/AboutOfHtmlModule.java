package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.webkit.WebView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

/**
 * "About" told by the level's own description: its page (desc_url) or, without one, its HTML
 * text (desc_html), in a web view.
 */
public class AboutOfHtmlModule extends SpotliveModule {
	ProgressWebView webView;

	public AboutOfHtmlModule(Context context) {
		super(context);
	}

	/** Loads an item's description page, or its HTML text when it has no page. */
	static void loadDesc(WebView webView, Item item) {
		String url = MousekeTools.makeDescWebViewUrl(item, SpotliveTabBarRootActivity.getScreenWidth());
		if (url.length() > 0)
			webView.loadUrl(url);
		else
			MousekeTools.loadDataWithBaseURL(webView, item.getDesc_html());
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		webView = new ProgressWebView(context, null);
		MousekeTools.initWebView(webView, context, false);
		currentLayout.addView(webView, params);
		if (parentItem != null)
			loadDesc(webView, parentItem);
	}

	@Override
	public void ayRecycle() {
		MousekeTools.clearWebView(webView, currentLayout);
		super.ayRecycle();
	}
}
