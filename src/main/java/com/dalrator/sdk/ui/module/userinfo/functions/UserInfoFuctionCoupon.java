/*
 * Builds the coupon row with one icon for all apps and a shorter label for the two matching app
 * checks. displayNextUi sets the static showAllCouponItem flag of UserInfoCouponListModule and
 * then opens the coupon list frame, so the flag is already true when that frame opens.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;

public class UserInfoFuctionCoupon extends UserInfoFuctionMain {

	public UserInfoFuctionCoupon(Context context) {
		super(context);
		
		if (CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth()) {
			fuctionName = "优惠券";
		} else
			fuctionName = "我的优惠券";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_youhuiquan"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		UserInfoCouponListModule.showAllCouponItem = true;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_UserInfoCouponListModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
