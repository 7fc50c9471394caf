package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.miaomu.MMSearchGoodsDirectory;

/**
 * 懒掌柜's categories (big list layout 58): the level's categories, a tapped one showing its
 * sub-categories beside them, as MMSearchGoodsDirectory does.
 */
public class LazyBossAllCategoriesModule extends MMSearchGoodsDirectory {

	public LazyBossAllCategoriesModule(Context context) {
		super(context);
	}
}
