package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dalrator.sdk.engine.ResourceIndex;

/**
 * The cart button of the bottom bars, where the badge sits before the icon, at its top left. It
 * shows the cart icon until a screen sets another.
 */
public class ShoppingCatBtnFirst extends ShoppingCatButton {

	public ShoppingCatBtnFirst(Context context) {
		this(context, null);
	}

	public ShoppingCatBtnFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.shopping_cat_icon"));
	}

	@Override
	int badgeGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}
}
