/*
 * Builds the "about us" row of the user info function list. The constructor takes the label from a
 * string resource and picks an icon by checking the current app and the engine's secret key.
 * displayNextUi opens the about frame through MousekeTools. The icon checks run top to bottom, so
 * the first matching branch wins, and an app that matches none keeps the gray default.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class UserInfoFuctionAbout extends UserInfoFuctionMain {

	public UserInfoFuctionAbout(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._about_us_"));
		// The gray icon is the fallback; each branch below only overwrites sourceId, so the branch
		// order decides the icon when an app passes more than one test.
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_about_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsLvchenghui()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()
				|| CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsQuanminmianfei()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| CurrentApp.currentAppIsTravel()
				|| CurrentApp.currentAppIsTravel_Booth()
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_about");
		} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_about_kuaigou");
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.about_wuliushijie");
		} else if (CurrentApp.currentAppIsMiaomu()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.mm_about_us");
		} else if (CurrentApp.currentAppIsYixinbaobei() || CurrentApp.cAisBaobei()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.yxbb_about_us");
		} else if (CurrentApp.currentAppIsSAPE()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.about_sape");
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.about_chucheng");
		} else if (CurrentApp.currentAppIsHigpa()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.about_higpa");
		} else if (CurrentApp.currentAppIsZhongtuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.about_zhongtuan");
		}
		// For this app the constructor returns before initFunctionDrawable, so fuctionDrawable
		// stays null and the row carries no icon.
		if (CurrentApp.currentAppIsToubiaobao()) return;
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		// The base call does nothing in UserInfoFuctionMain; the frame is then opened with the
		// engine's userInfo and this row's context, and every other argument is null or empty.
		super.displayNextUi();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ABOUT, "", null, SpotLiveEngine.userInfo, context);
	}

}
