package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * List theme 1 of a level: its items as ExplorerModule lists them.
 */
public class SolarModule extends ExplorerModule {

	public SolarModule(Context context) {
		super(context);
	}
}
