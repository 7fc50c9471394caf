/*
 * Builds the shopping cart row. One secret key value gives it a fixed label and all others use the
 * string resource. The icon is gray by default, colored for the listed apps, and has its own image
 * for another key. A tap opens the shopping cart frame through MousekeTools. The constructor has
 * no early return, so an icon is always loaded.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionShoppingCart extends UserInfoFuctionMain {

	public UserInfoFuctionShoppingCart(Context context) {
		super(context);
		// The label test and the icon chain are independent, so an app with this key gets the
		// fixed label together with whichever icon the chain below picks for it.
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_5"))
			fuctionName = "洗衣篮";
		else
			fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._the_shopping_cart_"));
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_cat_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsTravel()
				|| CurrentApp.currentAppIsTravel_Booth()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsQuanminmianfei()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_cat");
		} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_cat_kuaigou");
		}
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		// The base call does nothing; the frame is opened with the engine's userInfo and this
		// row's context, like the sibling rows.
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SHOPPING_CART, "", null, SpotLiveEngine.userInfo, context);
	}

}
