package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.miaomu.MMSearchGoodsDirectory;

import org.json.JSONObject;

/**
 * 懒掌柜's two-level categories: the level's categories with the sub-categories of the tapped one,
 * opened for the keeper's products (list layout 63, moduleTag_lazyboss_product_manager) or for the
 * categories on sale (frame type 10123, moduleTag_lazyboss_product_cate).
 */
public class LazyBossTwoLevelCateModule extends MMSearchGoodsDirectory {

	public static final String moduleTag_key = "moduleTag_key";
	public static final String moduleTag_product_manager = "moduleTag_lazyboss_product_manager";

	public LazyBossTwoLevelCateModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		Object tag = getObject();
		boolean manager = tag instanceof JSONObject
				&& moduleTag_product_manager.equals(((JSONObject) tag).optString(moduleTag_key));
		setTitle(manager ? "商品管理" : "商品分类");
	}
}
