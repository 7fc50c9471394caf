/*
 * Adds the user info row that leads to the user's booth, with a fixed name and icon; a tap goes
 * through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the user's own booth for editing (frame type 10092).
 */
public class UserInfoFuctionMMBoothInfo extends UserInfoFuctionMain {

	public UserInfoFuctionMMBoothInfo(Context context) {
		super(context);
		fuctionName = "我的店铺";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_cat"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The base class handles the tap first; then the booth editing frame opens without an item
		// or parent id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MMReleaseMerchantsModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
