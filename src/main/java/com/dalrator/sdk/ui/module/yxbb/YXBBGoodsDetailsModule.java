package com.dalrator.sdk.ui.module.yxbb;

import android.content.Context;

import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;

/**
 * The goods page of the apps that sell for points (CurrentApp.productDetailsWidthPoint): the page
 * of MerchantsGoodsDetailsModule with its prices in points.
 */
public class YXBBGoodsDetailsModule extends MerchantsGoodsDetailsModule {

    public YXBBGoodsDetailsModule(Context context) {
        super(context);
        payForPoint = true;
    }
}
