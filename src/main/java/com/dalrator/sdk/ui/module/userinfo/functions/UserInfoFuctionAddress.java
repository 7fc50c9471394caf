/*
 * Adds the user info row for delivery addresses, with a fixed name and icon; tapping it goes
 * through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the list of the user's delivery addresses (frame type 10035).
 */
public class UserInfoFuctionAddress extends UserInfoFuctionMain {

	public UserInfoFuctionAddress(Context context) {
		super(context);
		fuctionName = "我的地址";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_address"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Runs the base class's tap handling first, then opens the address list frame without an
		// item or parent id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ADDRESS_list, "", null, SpotLiveEngine.userInfo, context);
	}
}
