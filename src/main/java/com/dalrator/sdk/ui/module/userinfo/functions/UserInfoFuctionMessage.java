/*
 * Builds the feedback row. The label comes from a string resource and is replaced for one app
 * check. The icon is chosen per app, with a gray fallback. displayNextUi sets
 * UserInfo_weidao.msgFromUserInfo before opening the message frame. The static clearAll deletes
 * every row through the engine's userMessageDao.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;

public class UserInfoFuctionMessage extends UserInfoFuctionMain {

	public UserInfoFuctionMessage(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._feedback_"));
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_message_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsTravel()
				|| CurrentApp.currentAppIsTravel_Booth()
				|| CurrentApp.currentAppIsMeimei()
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_message_gray");
		} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_message_kuaigou");
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.wuliushijie_message");
		} else if (CurrentApp.currentAppIsMiaomu()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.mm_message_icon");
		} else if (CurrentApp.currentAppIsYixinbaobei() || CurrentApp.currentAppIsLvchenghui() || CurrentApp.cAisBaobei()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.yxbb_message");
			// Within this shared branch only this check changes the label; the other two apps keep
			// the resource label.
			if (CurrentApp.cAisBaobei()){
				fuctionName = "顾客留言";
			}
		} else if (CurrentApp.currentAppIsMingde()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.message_md");
		} else if (CurrentApp.currentAppIsSAPE()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.message_sape");
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth() || CurrentApp.currentAppIsChuchengzhuangyuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.message_chucheng_booth");
		}
		// Returning here skips initFunctionDrawable, so fuctionDrawable stays null for this app.
		if (CurrentApp.currentAppIsToubiaobao()) return;
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// The flag is set before navigation so that it already holds when the message frame opens.
		UserInfo_weidao.msgFromUserInfo = true;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MSG, "", null, SpotLiveEngine.userInfo, context);
	}

	/** At logout the messages kept to be sent again are dropped, so none goes out for the next user. */
	public static void clearAll(Context context) {
		// When the dao was never created there is nothing to delete and the call is skipped.
		if (SpotLiveEngine.userMessageDao != null)
			SpotLiveEngine.userMessageDao.deleteAll();
	}

}
