/*
 * Builds the "my collection" row and sends its tap to one of three favorite screens, depending on
 * the current app. Two app checks open engine frames through MousekeTools. Every other app writes
 * item id, type and theme into SpotLiveEngine.userInfo and starts the DalratorFavorites activity.
 * The icon follows the same first-match chain as the sibling rows, with the gray icon as fallback.
 * The static exitClearAll resets the favorite rows of a list passed in by the caller.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.stage.DalratorFavorites;

import java.util.List;

public class UserInfoFuctionMyFavorite extends UserInfoFuctionMain{

	public UserInfoFuctionMyFavorite(Context context) {
		super(context);
		fuctionName=MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._my_collection_"));
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_favorite_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang()
				|| CurrentApp.currentAppIsTravel() 
				|| CurrentApp.currentAppIsTravel_Booth() 
				|| CurrentApp.currentAppIsShangchengshenghuo() 
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsQuanminmianfei()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_favorite");
		} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_favorite_kuaigou");
		} else if (CurrentApp.currentAppIsYixinbaobei() || CurrentApp.cAisBaobei()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.yxbb_favorite");
		} else if (CurrentApp.currentAppIsMingde()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.favorite_md");
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.favorite_chucheng");
		} else if (CurrentApp.currentAppIsZhongtuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.favorite_zhongtuan");
		}
		// Returning here skips initFunctionDrawable, so fuctionDrawable stays null for this app.
		if (CurrentApp.currentAppIsToubiaobao()) return;
		
		initFunctionDrawable(context, sourceId);
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Order matters: an app that passes the Mingde check takes the flyer favorites frame even
		// if it would also pass currentAppUseNewProduct.
		if (CurrentApp.currentAppIsMingde()) {
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_FLYER_FAVORITE, "", null, SpotLiveEngine.userInfo, context);
		} else if (CurrentApp.currentAppUseNewProduct()) {
			// Among the new-product apps, only the Hongrun check gets the booth favorites frame;
			// the rest get the product favorites module.
			if (CurrentApp.cAisHongrun()) {
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_Favorite_Booth, "", null, SpotLiveEngine.userInfo, context);
			} else
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MMDJFavoriteProductModule, "", null, SpotLiveEngine.userInfo, context);
		} else {
			// The flag and the three values are set before startActivity. Each value is committed
			// through its own edit, so all three are stored by the time the activity starts.
			UserInfo_weidao.favoriteFromWeidao = true;
			// The item id comes from DalratorConfSetting.HomePageId, the type is the favorites
			// frame constant, and the theme is an empty string.
			SpotLiveEngine.userInfo.edit().putLong("itemId", DalratorConfSetting.HomePageId).commit();
			SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_MYFAVORITE).commit();
			SpotLiveEngine.userInfo.edit().putString("theme", "").commit();
			Intent intent = new Intent();
			intent.setClass(context, DalratorFavorites.class);
			context.startActivity(intent);
		}
	}

	/**
	 * At logout the favorites go back to the shared owner and the favorite rows of the list lose
	 * what they showed of the user.
	 */
	public static void exitClearAll(Context context, List functions) {
		// The user name in FavoriteTools is cleared first. A null list then skips the loop, but
		// the name is still cleared.
		FavoriteTools.clearUserName();
		for (int i = 0; functions != null && i < functions.size(); i++) {
			// Only favorite rows are touched; for a list of [coupon, favorite], only index 1 has
			// its count, badge and value reset.
			if (functions.get(i) instanceof UserInfoFuctionMyFavorite) {
				UserInfoFuctionMyFavorite favorite = (UserInfoFuctionMyFavorite) functions.get(i);
				favorite.count = 0;
				favorite.showBadge = false;
				favorite.setValue(null);
			}
		}
	}

}
