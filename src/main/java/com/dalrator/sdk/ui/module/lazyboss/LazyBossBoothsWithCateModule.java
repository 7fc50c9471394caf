package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

/**
 * 懒掌柜's booths of a category (big list layout 109): the booth list searched by the level's
 * title, the category's name, unless the level gives its own keywords (option7).
 */
public class LazyBossBoothsWithCateModule extends LazyBossBoothListModule {

	public LazyBossBoothsWithCateModule(Context context) {
		super(context);
	}

	@Override
	protected String updateFilter() {
		return filter.equals("") && item != null ? item.getTitle() : filter;
	}
}
