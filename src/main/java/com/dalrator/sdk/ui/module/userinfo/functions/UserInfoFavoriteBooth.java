/*
 * Adds the user info row for favorite booths: the constructor fixes its name and icon, and a tap
 * goes through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the booths the user keeps as favorites (frame type 10108).
 */
public class UserInfoFavoriteBooth extends UserInfoFuctionMain {

	public UserInfoFavoriteBooth(Context context) {
		super(context);
		fuctionName = "收藏的商家";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_favorite"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// After the base class's displayNextUi runs, opens the favorite booth frame with no item
		// or parent id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_Favorite_Booth, "", null, SpotLiveEngine.userInfo, context);
	}
}
