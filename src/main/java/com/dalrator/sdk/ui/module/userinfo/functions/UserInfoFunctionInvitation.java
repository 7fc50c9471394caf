/*
 * Adds the user info row for inviting friends, with a fixed name and the share icon; a tap goes
 * through displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the invitation screen (frame type 10050).
 */
public class UserInfoFunctionInvitation extends UserInfoFuctionMain {

	public UserInfoFunctionInvitation(Context context) {
		super(context);
		fuctionName = "邀请好友";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.share_app"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Runs the base class's displayNextUi, then opens the invitation frame with no item or
		// parent id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_invitation, "", null, SpotLiveEngine.userInfo, context);
	}
}
