package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the release of a new product of the user's booth (frame type 10093).
 */
public class UserInfoFuctionMMReleaseProduct extends UserInfoFuctionMain {

	public UserInfoFuctionMMReleaseProduct(Context context) {
		super(context);
		fuctionName = "发布产品";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_cat"));
	}

	/** What the row shows of the user going away drops with the logout. */
	public void logout() {
		setValue(null);
		count = 0;
		showBadge = false;
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MMReleaseProductModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
