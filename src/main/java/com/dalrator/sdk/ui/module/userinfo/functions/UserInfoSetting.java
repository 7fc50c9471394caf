/*
 * A function row of the user info list: the constructor sets its label and icon, and a tap
 * (displayNextUi) runs the base row's own work first, then opens the settings frame for
 * SpotLiveEngine.userInfo.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the settings screen (frame type 10083).
 */
public class UserInfoSetting extends UserInfoFuctionMain {

	public UserInfoSetting(Context context) {
		super(context);
		fuctionName = "设置";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_about_gray"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SettingModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
