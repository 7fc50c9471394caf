/*
 * Builds the logout row, with its label from a string resource. An icon is loaded only for the two
 * matching app checks, so for every other app fuctionDrawable stays null. displayNextUi only calls
 * the empty base method.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.view.AyDialog;

public class UserInfoFuctionLogout extends UserInfoFuctionMain {

	public UserInfoFuctionLogout(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._log_out_"));
		if (CurrentApp.currentAppIsYixinbaobei()) {
			initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.yxbb_exit"));
		} else if (CurrentApp.currentAppIsLvchenghui()) {
			initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.yxbb_exit"));
		}
	}

	AyDialog ayDialog;

	@Override
	public void displayNextUi() {
		super.displayNextUi();
	}

}
