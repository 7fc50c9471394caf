/*
 * Adds the user info row for the wallet, reusing the top-up row's icon; a tap goes through
 * displayNextUi.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Entry that opens the wallet (frame type 10084).
 */
public class UserInfoFuctionWallet extends UserInfoFuctionMain {

	public UserInfoFuctionWallet(Context context) {
		super(context);
		fuctionName = "我的钱包";
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_youhuiquan"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// After the base class's tap handling, opens the wallet frame without an item or parent
		// id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_WalletModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
