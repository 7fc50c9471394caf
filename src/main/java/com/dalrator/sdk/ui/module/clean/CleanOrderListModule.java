package com.dalrator.sdk.ui.module.clean;

import android.content.Context;

import com.dalrator.sdk.ui.module.UserOrderListModule;

/** The laundry app's orders (key 7): the user's order list of UserOrderListModule. */
public class CleanOrderListModule extends UserOrderListModule {

	public CleanOrderListModule(Context context) {
		super(context);
	}
}
