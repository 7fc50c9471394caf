/*
 * Builds the settings screen. setAndStart stores the transaction, sets the title, inflates the
 * layout, builds the list of function entries and binds them to a list view. The layout must be
 * inflated before setListView, because that is where listView comes from. The entry list must be
 * built before the adapter is given it. Tapping a row passes the transaction on and opens that
 * entry's next screen. The exit button logs out behind a double-click guard and a short re-entry
 * flag.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoAboutOfHtml;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.view.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class SettingModule extends SpotliveModule {

	UserInfoFunctionListViewAdapter functionListViewAdapter;
	List userInfoFuctions;

	LinearLayout mainLayout;

	LinearLayout exitLoginLayout;
	TextView exitLogin;
	BaseListView listView;

	/**
	 * Taken from the window title size when the module is constructed, two points smaller.
	 */
	int txtSize = DalratorConfSetting.window_title_txtsize - 2;

	public SettingModule(Context context) {
		super(context);
	}

	/**
	 * Entries are added in a fixed order that the list rows follow. The about entry comes first,
	 * as the HTML variant for the three listed app checks or the plain one otherwise. The Xieyi
	 * entry follows, then the message entry only when the condition below holds.
	 */
	private void initFuctions() {
		userInfoFuctions = new ArrayList();
  
		// 这些应用的"关于我们"使用 HTML 页面
		if (CurrentApp.currentAppIsLanzhuanggui()|| CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			
			// The transaction is already set here because setAndStart assigns it before calling
			// initFuctions.
			UserInfoFuctionMain aboutOfHtml = new UserInfoAboutOfHtml(context);
			((UserInfoAboutOfHtml) aboutOfHtml).setAyTransaction(transaction);
			userInfoFuctions.add(aboutOfHtml);
		}
		else{ 
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(
					context);
			userInfoFuctions.add(about);
		} 
		
		UserInfoFuctionXieyi uf = new UserInfoFuctionXieyi(context);
		userInfoFuctions.add(uf);

		// The message entry is added if the engine's SecretKey equals this literal or any one of
		// the listed app checks is true.
		if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")
				|| CurrentApp.currentAppIsYuemei() 
				|| CurrentApp.currentAppIsLoveTheCity_Booth() 
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| CurrentApp.currentAppIsChuchengzhuangyuan() 
				|| CurrentApp.currentAppIsChuchengzhuangyuan_booth()
				|| CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics()
				|| CurrentApp.currentAppIsSanjinxing()){ 
			UserInfoFuctionMessage fuction = new UserInfoFuctionMessage(
					context);
			userInfoFuctions.add(fuction); 
		}
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.setting"), null);

		currentLayout.addView(mainLayout, params);

		listView = (BaseListView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.setting_functions"));
		exitLoginLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.setting_about_us_exit_layout"));
		exitLogin = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.setting_about_us_exit_txt"));
		// Uses the reduced size computed in the field initializer.
		exitLogin.setTextSize(txtSize);
		exitLogin.setTextColor(AppTitleColors.getTitleFallbackColor());
		exitLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks that the shared guard rejects return without logging out.
				if(!AvoidDoubleClick.clickAble()){
					return;
				}
				logout();
			}
		});
	}

	/**
	 * Set while a logout is in progress so a repeated call within 100 ms does nothing.
	 */
	boolean loginOut = false;

	final void logout() {
		if (!loginOut) {
			// The cast requires context to be an Activity whenever viewOnHomePage is false.
			if (!(DalratorConfSetting.viewOnHomePage)) {
				((Activity) context).finish();
			}
			
			// finish() does not stop this method, so the logout still runs after the activity is
			// asked to close.
			DalratorLoginAdapter.loginOut(context);
			loginOut = true;
			// The Handler is created on the calling thread, the click thread here, and clears the
			// flag 100 ms later.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					loginOut = false;
				}
			}, 100);
		}

	}

	private void setListView() {
		functionListViewAdapter = new UserInfoFunctionListViewAdapter(context);
		functionListViewAdapter.setFunctions(userInfoFuctions);
		functionListViewAdapter.showDrawable(false);
		functionListViewAdapter.setSetting(true);
		listView.setAdapter(functionListViewAdapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Depends on the click position being the index into userInfoFuctions, the same
				// list given to the adapter.
				UserInfoFuctionMain fuction = (UserInfoFuctionMain) userInfoFuctions
						.get(position);
				// The transaction is set again on every click, so each entry gets the module's
				// current one before it opens its screen.
				fuction.setAyTransaction(transaction);
				fuction.displayNextUi();
			}
		});
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;

		DalratorLoginAdapter.tagEditUserInfo();

		setTitle("设置");

		// The order matters: the layout supplies listView, initFuctions fills the list, and
		// setListView binds both.
		initMainLayout();
		initFuctions();
		setListView();
	}
}
