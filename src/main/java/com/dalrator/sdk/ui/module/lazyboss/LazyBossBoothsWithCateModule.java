package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.Merchants;

/**
 * 懒掌柜's booths under a category (big list layout 109): the booth list, a tapped booth opening
 * its page with the products of its categories.
 */
public class LazyBossBoothsWithCateModule extends LazyBossBoothListModule {

	public LazyBossBoothsWithCateModule(Context context) {
		super(context);
	}

	@Override
	public void showBooth(Merchants booth) {
		Merchants.showChuchengBoothDetails(context, booth.getId());
	}
}
