/*
 * Sizes itself like every function button, then attaches click listeners to both the icon and the
 * label, giving each the item and parent ids it was built with.
 */
package com.dalrator.sdk.function;

import android.content.Context;

/**
 * Function button that shares the item given at construction.
 */
public class ShareFunction extends DalratorFunction {
	Long itemId;
	Long parentId;

	public ShareFunction(Context context, String imageName, int textResId, Long itemId, Long parentId) {
		super(context, imageName, textResId);
		this.itemId = itemId;
		this.parentId = parentId;
	}

	@Override
	public void setOnClickListener(Long allTransactionSize, Long itemAmount) {
		super.setOnClickListener(allTransactionSize, itemAmount);
		// Separate listener objects for the icon and the label, both given the same ids.
		functionImage.setOnClickListener(new ShareFunctionClickListener1(this, itemId, parentId));
		functionTextView.setOnClickListener(new ShareFunctionClickListener2(this, itemId, parentId));
	}
}
