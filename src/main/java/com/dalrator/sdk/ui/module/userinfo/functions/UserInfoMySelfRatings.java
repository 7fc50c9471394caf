package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the ratings given to the user (frame type 10019).
 */
public class UserInfoMySelfRatings extends UserInfoFuctionMain {

	public UserInfoMySelfRatings(Context context) {
		super(context);
		fuctionName = "我的评价";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_favorite_gray"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, 10019, "", null, SpotLiveEngine.userInfo, context);
	}
}
