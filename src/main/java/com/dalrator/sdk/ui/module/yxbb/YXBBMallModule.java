package com.dalrator.sdk.ui.module.yxbb;

import android.content.Context;

import com.dalrator.sdk.ui.module.mmdj.MMDJCategoryProductModule;

/** 宜信宝贝's mall (list layout 54): the level's category products in MMDJCategoryProductModule's grid. */
public class YXBBMallModule extends MMDJCategoryProductModule {

    public YXBBMallModule(Context context) {
        super(context);
    }
}
