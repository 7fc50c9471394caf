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
 * "About" told by the level's own description (Item.getShowDescFromItem), in a web view.
 */
public class AboutOfHtmlModule extends SpotliveModule {
	ProgressWebView webView;

	public AboutOfHtmlModule(Context context) {
		super(context);
	}

	/** Loads an item's description as the detail screens show it, sized to the screen width. */
	static void loadDesc(WebView webView, Item item) {
		MousekeTools.loadDataWithBaseURL(webView,
				Item.getShowDescFromItem(item, webView.getContext(), SpotliveTabBarRootActivity.getScreenWidth()));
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
