/*
 * Adds the user info row for personal data with a fixed name and the profile icon; tapping it goes
 * through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the user's own data for editing (frame type 10029).
 */
public class UserInfoFuctionPersonalData extends UserInfoFuctionMain {

	public UserInfoFuctionPersonalData(Context context) {
		super(context);
		fuctionName = "个人资料";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.profile"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Opens the user info editing frame with no item or parent id, after the base class's
		// displayNextUi.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_EDIT_USERINFO, "", null, SpotLiveEngine.userInfo, context);
	}
}
