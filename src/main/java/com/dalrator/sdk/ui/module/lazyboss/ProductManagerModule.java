package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.chucheng.ChuchengBoothDetailsModule;

/**
 * The products of a booth (currentBooth) for its keeper: the booth page, where a tapped product
 * opens LazyBossReleaseProductModule to be edited. It needs a logged-in user.
 */
public class ProductManagerModule extends ChuchengBoothDetailsModule {

	public ProductManagerModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	protected LazyBossAttrProductAdapter makeProductAdapter() {
		LazyBossAttrProductAdapter adapter = new LazyBossAttrProductAdapter(context);
		adapter.canEditProductDetails();
		return adapter;
	}
}
