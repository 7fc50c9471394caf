package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.mmdj.MMDJFavoriteProductModule;

/** 懒掌柜's favorite products (list layout 69): the user's favorites as MMDJFavoriteProductModule lists them. */
public class LazyBossFavoriteProductModule extends MMDJFavoriteProductModule {

	public LazyBossFavoriteProductModule(Context context) {
		super(context);
	}
}
