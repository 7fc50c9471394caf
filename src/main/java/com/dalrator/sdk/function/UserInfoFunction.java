/*
 * Sizes itself like every function button, then attaches separate click listeners to the icon and
 * the label.
 */
package com.dalrator.sdk.function;

import android.content.Context;

/**
 * Function button that opens the user's personal centre (screen 25).
 */
public class UserInfoFunction extends DalratorFunction {

	public UserInfoFunction(Context context, String imageName, int textResId) {
		super(context, imageName, textResId);
	}

	@Override
	public void setOnClickListener(Long allTransactionSize, Long itemAmount) {
		// The width is set first; the listeners are added after it.
		super.setOnClickListener(allTransactionSize, itemAmount);
		functionImage.setOnClickListener(new UserInfoFunctionClickListener1(this));
		functionTextView.setOnClickListener(new UserInfoFunctionClickListener2(this));
	}
}
