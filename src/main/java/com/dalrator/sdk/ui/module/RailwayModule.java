package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * List theme 7 of a level: its items as ExplorerModule lists them.
 */
public class RailwayModule extends ExplorerModule {

	public RailwayModule(Context context) {
		super(context);
	}
}
