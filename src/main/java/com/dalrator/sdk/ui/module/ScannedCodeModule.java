package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * The codes scanned so far: the apps opened by scanning, as HistoryModule shows them.
 */
public class ScannedCodeModule extends HistoryModule {

	public ScannedCodeModule(Context context) {
		super(context);
	}
}
