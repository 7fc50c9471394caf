package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;

/**
 * 苗木's goods release: the release form of LazyBossReleaseProductModule, editing the goods that
 * MMProductManagerModule hands over in currentEditProduct.
 */
public class MMReleaseGoodsModule extends LazyBossReleaseProductModule {

	public static MerchantsProduct currentEditProduct;

	public MMReleaseGoodsModule(Context context) {
		super(context);
	}

	@Override
	protected MerchantsProduct getEditProduct() {
		return currentEditProduct;
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		currentEditProduct = null;
	}
}
