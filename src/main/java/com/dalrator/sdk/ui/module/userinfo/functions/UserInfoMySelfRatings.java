package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ui.module.rate.RateTools;

/**
 * Entry that opens the ratings given to the user: the member rating screen of the user.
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
		RateTools.evaluation(context, DalratorLoginAdapter.getUserInfoFromLocal(), null);
	}
}
