/*
 * Shared base for the share items: it holds the after-share listener that subclasses call back,
 * and builds a plain share text from a string resource followed by two store links.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.ayshare.interfaces.AfterShareInterface;

public class DalratorShare {

	public static final String google_play_url = "goo.gl/aI26TG";
	public static final String baidu_market_url = "goo.gl/TfEMDn";
	/**
	 * Set by the caller through setAfterShareInterface; it may stay null, so subclasses check it
	 * before calling it.
	 */
	protected AfterShareInterface afterShareInterface;

	/**
	 * Returns the resource text, then each store link, each preceded by a newline, and ends with a
	 * newline.
	 */
	public static String creatShareContext(Context context) {
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(context.getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_context"))).append(
				"\n" + google_play_url + "\n" + baidu_market_url + "\n");
		return sbuffer.toString();
	}

	public void setAfterShareInterface(AfterShareInterface afterShareInterface) {
		this.afterShareInterface = afterShareInterface;
	}
}
