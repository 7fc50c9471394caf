/*
 * Adds the user info row for managing the booth's products. It shares the gray cat icon family
 * with the booth rows, and a tap goes through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the management of the booth's products (frame type 10094).
 */
public class UserInfoFuctionMMManagementProduct extends UserInfoFuctionMain {

	public UserInfoFuctionMMManagementProduct(Context context) {
		super(context);
		fuctionName = "产品管理";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_cat_gray"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Lets the base class handle the tap, then opens the product management frame with no item
		// or parent id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MMProductManagerModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
