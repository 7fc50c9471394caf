package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the system messages (frame type 10071); the user info screens set its badge from the count of reviewed messages.
 */
public class UserInfoFuctionSysMessage extends UserInfoFuctionMain {

	public UserInfoFuctionSysMessage(Context context) {
		super(context);
		fuctionName = "系统消息";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_message_gray"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SysMessageModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
