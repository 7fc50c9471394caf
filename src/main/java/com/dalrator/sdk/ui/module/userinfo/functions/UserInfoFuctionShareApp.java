/*
 * Builds the share-app row. The label comes from a string resource and the default share_app icon
 * is replaced for two app checks. A tap calls SpotLiveEngine.startShareActivity with this context
 * and two null arguments.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionShareApp extends UserInfoFuctionMain {

	public UserInfoFuctionShareApp(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._share_app_"));
		
		int sourceId = ResourceIndex.getResourceId("R.drawable.share_app");
		if (CurrentApp.currentAppIsSAPE()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.share_sape");
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth() ||
				CurrentApp.currentAppIsChuchengzhuangyuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.share_chucheng_booth");
		} else if (CurrentApp.currentAppIsHigpa()) {
			// This branch changes only the label, so the default share_app icon stays.
			fuctionName = "推荐给好友";
		}
		
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		SpotLiveEngine.startShareActivity(context, null, null);
	}

}
