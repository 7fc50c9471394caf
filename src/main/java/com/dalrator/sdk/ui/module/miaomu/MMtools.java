/*
 * Opens the merchant product details frame. Product, merchant and a show-booth flag are handed
 * over through static fields of MMMerchantsProductDetailsModule, which are set before
 * displayNextUi is called. The overloads differ only in which merchant is passed and whether the
 * booth is shown.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

public class MMtools {

	public static void displayMMProductDetails(Context context,Merchants currentMerchants,MerchantsProduct currentProduct){
		MMMerchantsProductDetailsModule.showBooth = true;
		MMMerchantsProductDetailsModule.currentProduct = currentProduct;
		MMMerchantsProductDetailsModule.currentMerchants = currentMerchants;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsProductDetailsModule, "", null, SpotLiveEngine.userInfo, context);
	}
	
	public static void displayMMProductDetails(Context context,MerchantsProduct currentProduct){
		MMMerchantsProductDetailsModule.showBooth = true;
		MMMerchantsProductDetailsModule.currentProduct = currentProduct;
		// A stale merchant from an earlier call is cleared, so the details screen gets none.
		MMMerchantsProductDetailsModule.currentMerchants = null;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsProductDetailsModule, "", null, SpotLiveEngine.userInfo, context);
	}
	
	/**
	 * Same as the product-only overload, except the booth section is switched off.
	 */
	public static void displayMMProductDetailsNotShowBooth(Context context,MerchantsProduct currentProduct){
		MMMerchantsProductDetailsModule.currentProduct = currentProduct;
		MMMerchantsProductDetailsModule.currentMerchants = null;
		MMMerchantsProductDetailsModule.showBooth = false;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsProductDetailsModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
