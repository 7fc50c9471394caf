/*
 * Base user-center screen: it reads the module's item, sets the title, shows the login UI when
 * needed and matches that UI to login state on each resume. setAndStart is the entry point: it
 * stores the transaction, loads contact phone numbers, then calls initUserInfo, which subclasses
 * extend. Logout finishes the activity unless the view sits on the home page and is guarded by the
 * loginOut flag, which LogoutResetRunnable clears after 100 ms. updateUserInfoUi is empty here, so
 * refreshing user info is left to subclasses.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.QrcodeScanClickListener;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo_Base extends SpotliveModule implements GetUserInfoInterface,UpdateUserInfoUiListener {

	/**
	 * Contact numbers from the item's option7 JSON, or the configured service numbers when none
	 * are given.
	 */
	public String[] phoneArray;
	protected List<UserInfoFuctionMain> userInfoFuctions;
	boolean loginOut = false;
	public int currentUiTxtSize = DalratorConfSetting.window_title_txtsize - 3;

	public UserInfo_Base(Context context) {
		super(context);
		mustLogin = true;
	}

	/**
	 * Shows the scanner button; initUserInfo calls it only outside production builds.
	 */
	private void editQrcode() {
		title_qrcode.setImageResource(ResourceIndex
				.getResourceId("R.drawable.scanner_icon"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new QrcodeScanClickListener(this));

	}

	@Override
	public void updateUserInfoUi() {
	}

	/**
	 * Expects option7 shaped like {"contactModule":{"phoneNumber":[...]}}. Any parse error is
	 * ignored, and a missing or empty list falls back to DalratorConfSetting.serviceNumber.
	 */
	private void initPhoneArray(Item item) {
		try {
			String troller = item.getOption7();
			JSONObject jsonObject = new JSONObject(troller);
			if (jsonObject.has("contactModule")) {
				jsonObject = jsonObject.getJSONObject("contactModule");
				if (jsonObject.has("phoneNumber")) {
					JSONArray phoneNumbers = jsonObject
							.getJSONArray("phoneNumber");
					int length = phoneNumbers.length();
					phoneArray = new String[length];
					for (int i = 0; i < length; i++) {
						phoneArray[i] = phoneNumbers.getString(i);
					}
				}
			}

		} catch (Exception e) {
		}
		if (phoneArray == null || phoneArray.length == 0) {
			phoneArray = DalratorConfSetting.serviceNumber;
		}
	}

	/**
	 * loginOut makes a second call within 100 ms do nothing; LogoutResetRunnable clears the flag
	 * afterwards so a later logout works.
	 */
	private void logout() {
		if (!loginOut) {
			if (!DalratorConfSetting.viewOnHomePage) {
				((Activity) context).finish();
			}
			DalratorLoginAdapter.loginOut(context);
			loginOut = true;
			new Handler().postDelayed(new LogoutResetRunnable(this), 100);
		}
	}

	/**
	 * Falls back to the personal-center string when the item is missing. When login is needed it
	 * shows the login UI and sets isLogining, which stops spotliveOnResume from saving user info.
	 */
	public void initUserInfo(AyTransaction transaction) {
		DalratorLoginAdapter.tagEditUserInfo();
		Item item = MousekeTools.getItemFromItemId(
				transaction.getTransactionId(), transaction.getParentId());
		if (item == null) {
			setTitle(MousekeTools.getTextFromResId(context, ResourceIndex
					.getResourceId("R.string._personal_center_")));
		} else {
			setTitle(item.getTitle());
		}
		if (DalratorLoginAdapter.needLogin(transaction, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;
		}
		if (!AyLog.isProduction) {
			editQrcode();
		}
	}

	@Override
	public void afterGetUserInfo(String responseBody) {
		updateUserInfoUi();
	}

	public void logoutQuren() {
		logout();
	}

	/**
	 * The transaction must be stored before initPhoneArray and initUserInfo read it.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		Item item = MousekeTools.getItemWithTransaction(this.transaction);
		initPhoneArray(item);
		initUserInfo(this.transaction);
	}

	/**
	 * On each resume, matches the login UI to login state. When logged in with no local user info
	 * it marks the info for editing, and otherwise it refreshes the UI.
	 */
	@Override
	public void spotliveOnResume() {
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		} else {
			hideLoginUi();
			if (DalratorLoginAdapter.getUserInfoFromLocal() == null) {
				DalratorLoginAdapter.tagEditUserInfo();
			} else {
				updateUserInfoUi();
			}
		}
		if (!UserInfoModule.isLogining) {
			DalratorLoginAdapter.saveUserInfo(context, this);
		}
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

}
