package com.dalrator.sdk.ui.module.clean;

import android.content.Context;

import com.dalrator.sdk.pay.ShopDetailsModule;

/** The laundry app's (key 7) goods page: ShopDetailsModule's page, its orders made by CleanOrderModule. */
public class ShopDetailForCleanModule extends ShopDetailsModule {

	public ShopDetailForCleanModule(Context context) {
		super(context);
	}
}
