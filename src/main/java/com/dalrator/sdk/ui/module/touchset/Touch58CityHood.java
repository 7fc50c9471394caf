package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The hyper caption list hood (58 style): the hood's title over the list of its children.
 */
public class Touch58CityHood extends NormalListUnikey {

	public Touch58CityHood(Context context) {
		super(context);
	}
}
