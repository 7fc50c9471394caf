package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * List theme 11 of a level: its items as ExplorerModule lists them.
 */
public class StreamWayModule extends ExplorerModule {

	public StreamWayModule(Context context) {
		super(context);
	}
}
