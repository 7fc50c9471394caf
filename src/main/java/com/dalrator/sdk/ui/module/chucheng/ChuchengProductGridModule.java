package com.dalrator.sdk.ui.module.chucheng;

import android.content.Context;

import com.dalrator.sdk.ui.module.mmdj.MMDJCategoryProductModule;

/** 出城's products (list layout 115): the level's category products in MMDJCategoryProductModule's grid. */
public class ChuchengProductGridModule extends MMDJCategoryProductModule {

	public ChuchengProductGridModule(Context context) {
		super(context);
	}
}
