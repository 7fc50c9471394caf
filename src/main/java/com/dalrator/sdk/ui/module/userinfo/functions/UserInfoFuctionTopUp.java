package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the top-up screen (frame type 10049); its value shows the account balance.
 */
public class UserInfoFuctionTopUp extends UserInfoFuctionMain {

	public UserInfoFuctionTopUp(Context context) {
		super(context);
		fuctionName = "账户余额";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_youhuiquan"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_TopUp, "", null, SpotLiveEngine.userInfo, context);
	}
}
