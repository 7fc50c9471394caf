package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.ui.module.mmdj.MMDJCategoryProductModule;

/**
 * The products of the level's categories (option8), in the paged two-column grid of
 * MMDJCategoryProductModule.
 */
public class MerchantsCategoryProductModule extends MMDJCategoryProductModule {

	public MerchantsCategoryProductModule(Context context) {
		super(context);
	}
}
