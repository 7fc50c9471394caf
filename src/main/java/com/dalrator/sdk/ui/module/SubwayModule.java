package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * List theme 5 of a level: its items as ExplorerModule lists them.
 */
public class SubwayModule extends ExplorerModule {

	public SubwayModule(Context context) {
		super(context);
	}
}
