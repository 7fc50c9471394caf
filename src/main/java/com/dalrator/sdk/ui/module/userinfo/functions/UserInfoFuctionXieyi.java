package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.ShowHtmlModule;

/**
 * Entry that shows the user agreement in the html screen (frame type 10048), titled as the
 * modules' own agreement view is.
 */
public class UserInfoFuctionXieyi extends UserInfoFuctionMain {

	public UserInfoFuctionXieyi(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._the_agreement_"));
		initFunctionDrawable(context, ResourceIndex.getResourceId("R.drawable.userinfo_about_gray"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		ShowHtmlModule.htmlTitle = fuctionName;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_showHtml, "", null, SpotLiveEngine.userInfo, context);
	}
}
