/*
 * Builds the common routes row. It has a fixed label, and one app check renames it and gives it
 * its own icon; the gray icon is the fallback. displayNextUi starts CommonUsedRoutesActivity with
 * the extra showInUserInfoKey set to true.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.suyun.CommonUsedRoutesActivity;

public class UserInfoFuctionRoutes extends UserInfoFuctionMain {

	public UserInfoFuctionRoutes(Context context) {
		super(context);
		fuctionName = "我的常用路线";
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_address_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang() 
				|| CurrentApp.currentAppIsSanjinxing() 
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_address");
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			fuctionName = "我的路线";
			sourceId = ResourceIndex.getResourceId("R.drawable.wuliushijie_routes");
		}
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The activity is started through a FragmentActivity cast, which throws if the row was
		// built with any other kind of context.
		Intent intent = new Intent();
		intent.putExtra("showInUserInfoKey", true);
		intent.setClass(context, CommonUsedRoutesActivity.class);
		((FragmentActivity)context).startActivity(intent);
	}

}
