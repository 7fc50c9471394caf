package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the user's orders (frame type 10039, which picks the order list of the app).
 */
public class UserInfoOrderFuction extends UserInfoFuctionMain {

	public UserInfoOrderFuction(Context context) {
		super(context);
		fuctionName = "我的订单";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.order_details_icon"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_UserOrderListModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
