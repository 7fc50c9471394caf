package com.dalrator.sdk.ui.module.shangchengguanjia;

import android.content.Context;

import com.dalrator.sdk.ui.module.AboutOfHtmlModule;

/** A booth told in HTML (booth layout 89): the level's description, as AboutOfHtmlModule shows it. */
public class MerchantsHtmlModule extends AboutOfHtmlModule {

	public MerchantsHtmlModule(Context context) {
		super(context);
	}
}
