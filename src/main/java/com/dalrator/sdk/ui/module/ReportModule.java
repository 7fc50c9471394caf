package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * A report: the level's description page, shown as AboutOfHtmlModule shows it.
 */
public class ReportModule extends AboutOfHtmlModule {

	public ReportModule(Context context) {
		super(context);
	}
}
