package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The waveline hood: the children in a horizontal scrolling row.
 */
public class WavelineHood extends TouchHlistViewUnikey {

	public WavelineHood(Context context) {
		super(context);
	}
}
