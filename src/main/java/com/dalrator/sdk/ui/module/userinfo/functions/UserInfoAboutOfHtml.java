package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * "About us" told by the html description of the level the entry sits on (frame type 10102):
 * the level comes from the transaction given with setAyTransaction.
 */
public class UserInfoAboutOfHtml extends UserInfoFuctionMain {

	public UserInfoAboutOfHtml(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._about_us_"));
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_about"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		Long itemId = transaction == null ? null : transaction.getTransactionId();
		Long parentId = transaction == null ? null : transaction.getParentId();
		MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_AboutOfHtmlModule, "", null, SpotLiveEngine.userInfo, context);
	}
}
