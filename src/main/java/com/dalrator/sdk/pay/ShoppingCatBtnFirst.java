package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The cart button of the bottom bars, where the badge sits before the icon, at its top left.
 */
public class ShoppingCatBtnFirst extends ShoppingCatButton {

	public ShoppingCatBtnFirst(Context context) {
		super(context);
	}

	public ShoppingCatBtnFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int badgeGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}
}
