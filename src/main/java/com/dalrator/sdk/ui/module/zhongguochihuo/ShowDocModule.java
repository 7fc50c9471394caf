package com.dalrator.sdk.ui.module.zhongguochihuo;

import android.content.Context;

import com.dalrator.sdk.ui.module.AboutOfHtmlModule;

/** A document (frame type 10129): the level's description, as AboutOfHtmlModule shows it. */
public class ShowDocModule extends AboutOfHtmlModule {

	public ShowDocModule(Context context) {
		super(context);
	}
}
