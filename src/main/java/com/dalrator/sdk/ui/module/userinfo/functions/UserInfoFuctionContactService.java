/*
 * Builds the contact customer service row. The constructor picks a label and an icon per app.
 * displayNextUi reads the phone numbers stored in the base class through setPhoneNumbers and
 * decides how to call. With one number it opens a call dialog directly. With several it copies
 * them into currentStr and shows an action sheet whose taps come back through onOtherButtonClick.
 * With none it shows an ok-only message, so setPhoneNumbers must run before the row is tapped for
 * a number to be offered.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

public class UserInfoFuctionContactService extends UserInfoFuctionMain implements ActionSheet.ActionSheetListener {

	public UserInfoFuctionContactService(Context context) {
		super(context);
		// This app gets a fixed label and every other app gets the string resource, though some
		// icon branches below replace the label again.
		if (CurrentApp.currentAppIsYangche()) {
			fuctionName = "投诉退货客服";
		} else
			fuctionName = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._contact_customer_service_"));
		int sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_service_phone_gray");
		if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")
				|| CurrentApp.currentAppIsYuanfang() 
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsMeimei()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsShangchengshenghuo()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsQuanminmianfei()
				|| SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_service_phone");
		} else if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
			sourceId = ResourceIndex.getResourceId("R.drawable.userinfo_service_phone_kuaigou");
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			fuctionName = "客服电话";
			sourceId = ResourceIndex.getResourceId("R.drawable.phone_wuliushijie");
		} else if (CurrentApp.currentAppIsMiaomu()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.mm_service_phone");
		} else if (CurrentApp.currentAppIsYuemei()) {
			fuctionName = "客服电话";
			sourceId = ResourceIndex.getResourceId("R.drawable.service_phone_yuemei");
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan() ||
				CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.service_phone_chucheng_booth");
		} else if (CurrentApp.currentAppIsHigpa()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.service_phone_higpa");
		} else if (CurrentApp.currentAppIsZhongtuan()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.service_phone_zhongtuan");
		} else if (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver()
				|| CurrentApp.currentAppIsLoveTheCity_Booth()
				|| CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			fuctionName = "客服";
			sourceId = ResourceIndex.getResourceId("R.drawable.service_phone_sanjinxing");
		} else if (CurrentApp.cAisBaobei()) {
			sourceId = ResourceIndex.getResourceId("R.drawable.service_baobei");
		}
		initFunctionDrawable(context, sourceId);
	}
	
	/**
	 * The cast requires context to be a FragmentActivity. The sheet lists currentStr as its
	 * buttons and reports back to this object as listener, so currentStr must be filled before
	 * this call.
	 */
	private void showActionSheet() {
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	
	/**
	 * Holds the numbers shown in the last action sheet; the index passed to onOtherButtonClick is
	 * looked up in this array.
	 */
	String[] currentStr;
	
	@Override
	public void displayNextUi() {
		super.displayNextUi();
		List phoneNumbers = getPhoneNumbers();
		// Example: a list of two numbers gives num 2, so currentStr becomes a two-element copy and
		// the sheet shows two buttons; an empty list falls through to the final message branch.
		int num = phoneNumbers.size();
		if (num == 1) {
			String phoneNumber = (String) phoneNumbers.get(0);
			AyDialog.showCallPhoneDialog(context, phoneNumber);
		} else if (num > 1) {
			currentStr = new String[num];
			for (int i = 0; i < num; i++)
				currentStr[i] = (String) phoneNumbers.get(i);
			showActionSheet();
		} else {
			AyDialog.showSimpleMsgOnlyOk(context, "客服电话暂未开通");
		}
	}
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// index is the position of the tapped button within currentStr, so tapping the second
		// button calls currentStr[1].
		AyDialog.showCallPhoneDialog(context, currentStr[index]);
	}
	
	/**
	 * Nothing happens on dismiss or cancel; currentStr keeps its contents until the next tap
	 * refills it.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}

}
