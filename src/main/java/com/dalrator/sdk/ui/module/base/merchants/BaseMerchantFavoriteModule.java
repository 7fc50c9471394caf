package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.ui.module.base.SpotliveModule;

public class BaseMerchantFavoriteModule extends SpotliveModule {
	public BaseMerchantFavoriteModule(Context context) {
		super(context);
	}
}
