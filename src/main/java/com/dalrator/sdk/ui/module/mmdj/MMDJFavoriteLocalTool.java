package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;

import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.List;

/** The favorite products kept on the device: a JSON array of products in the preferences. */
public class MMDJFavoriteLocalTool {

    public static final String key_favorite_products = "mmdj_favorite_products";

    public MMDJFavoriteLocalTool(Context context) {
        PreferenceUtil.init(context);
    }

    /** The products kept; an empty list when there are none. */
    public List readyToReader() {
        return MerchantsProduct.getMerchantsProductsFromJsonArray(PreferenceUtil.getString(key_favorite_products, ""));
    }
}
