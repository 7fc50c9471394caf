package com.dalrator.sdk.ui.module;

import android.content.Context;

/**
 * The streamline list theme: each item as a picture as wide as the screen, with its title; the
 * rows are ThemeBigtripModule's (whose adapter is the streamline one).
 */
public class StreamlineModule extends ThemeBigtripModule {

	public StreamlineModule(Context context) {
		super(context);
	}
}
