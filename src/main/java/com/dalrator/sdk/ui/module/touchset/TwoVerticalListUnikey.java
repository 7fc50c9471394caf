package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The notebook hood: the hood's title over five of its children, listed.
 */
public class TwoVerticalListUnikey extends NormalListUnikey {

	public TwoVerticalListUnikey(Context context) {
		super(context);
		itemCount = 5;
	}
}
