/*
 * Shows a form for cashing out wallet balance to an Alipay account and sends the request to the
 * server. The constructor reads the account id and name saved in preferences. setAndStart inflates
 * the layout, fills the fields with those saved values and wires the clicks. On submit, canSubmit
 * checks the amount and the account fields, then tixian posts a JSON comment built by getPostMap.
 * On a zero err reply, the account is saved and the module activities close once the user clicks
 * the dialog, and the optional listener is then told to refresh.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WLSJCashToAlipayModule extends SpotliveModule{

	/** Told to refresh the wallet a few seconds after a cash-out request was sent. */
	public interface RefreshListener {
		void do3SecondsRefresh();
	}

	/**
	 * May be null; tixian checks it before calling.
	 */
	public RefreshListener listener;
	
	/**
	 * Preference keys for the last account id and name that were submitted.
	 */
	private static final String alipayIdKey = "wlsj_alipayIdKey";
	private static final String alipayNameKey = "wlsj_alipayNameKey";
	
	LinearLayout mainLayout;
	TextView_Login tixianMoneyTitle;
	EditText_Login tixianMoney;
	TextView_Login aliPayIdTitle;
	EditText_Login aliPayId;
	TextView_Login changeId;
	TextView_Login alipayNameTitle;
	EditText_Login alipayName;
	TextView_Login tishi;
	AyButton submit;
	TextView_Login switch2Yinlian;

	int txtSize = DalratorConfSetting.window_title_txtsize - 3;
	
	String alipayIdFromFile = "";
	String alipayNameFromFile = "";
	
	String currentAlipayId = "";
	String currentAlipayName = "";
	/**
	 * Set by canSubmit; an amount that cannot be parsed becomes 0.
	 */
	int currentTixianMoney = 0;
	AyDialog ayDialog;

	/**
	 * Bounds for one cash-out, also shown in the hint and tip texts.
	 */
	public static final int moneyTixianMin = 100;
	public static final int moneyTixianMax = 1000;

	public WLSJCashToAlipayModule(Context context) {
		super(context);
		// Preferences are initialised before getAlipayFromFile reads from them.
		PreferenceUtil.init(context);
		getAlipayFromFile();
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own dialog. Examples:
	 * "abc" becomes 0 and asks for an amount; "-5" and "50" fall below the minimum; "1200" is
	 * above the maximum; "500" with canTixinMoney 300 gives 500 - 300 > 0, so the balance is too
	 * low. Only after the amount passes are both account fields read into currentAlipayId and
	 * currentAlipayName, and both must be non-empty before it returns true.
	 */
	final boolean canSubmit() {
		boolean canSubmit = false;
		try {
			currentTixianMoney = Integer.parseInt(tixianMoney.getText().toString());
		} catch (Exception e) {
			// an empty or invalid amount must not keep the previous value
			currentTixianMoney = 0;
		}
		if (currentTixianMoney == 0) {
			new AyDialog(context).show("温馨提示", "请输入提现金额");
		} else if (currentTixianMoney < moneyTixianMin) {
			AyDialog dialog = new AyDialog(context);
			if (WuliushijieTools.isSijiOnWuliushijie()) {
				dialog.show("温馨提示", "最低提现100元");
			} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				dialog.show("温馨提示", "满100才元可以提现，现余额不足");
			} else {
				dialog.show("温馨提示", "每次最低提现100元");
			}
		} else if (currentTixianMoney > moneyTixianMax) {
			new AyDialog(context).show("温馨提示", "每次最高提现" + moneyTixianMax + "元");
		} else if (currentTixianMoney - WuliushijieWalletModule.canTixinMoney > 0) {
			new AyDialog(context).show("温馨提示", "账户余额不足");
		} else {
			currentAlipayId = aliPayId.getText().toString();
			currentAlipayName = alipayName.getText().toString();
			if (currentAlipayId.equals("") || currentAlipayName.equals("")) {
				new AyDialog(context).show("温馨提示", "请输入账户信息");
				return canSubmit;
			}
			canSubmit = true;
		}
		return canSubmit;
	}
	private void getAlipayFromFile() {
		alipayIdFromFile = PreferenceUtil.getString(alipayIdKey, "");
		alipayNameFromFile = PreferenceUtil.getString(alipayNameKey, "");
	}

	/**
	 * The comment object holds name, account, amount text and a formatted time taken from the
	 * current epoch seconds. It is stringified and stored as a string under "comment", so the
	 * inner JSON reaches the server as a string inside requestData. Fields are read again from the
	 * views here, not from the values kept by canSubmit.
	 */
	private Map getPostMap() {
		Map map = new HashMap();
		JSONObject requestData = new JSONObject();
		JSONObject comment = new JSONObject();
		try {
			comment.put("支付宝姓名", alipayName.getText().toString());
			comment.put("支付宝账号", aliPayId.getText().toString());
			comment.put("提现金额", tixianMoney.getText().toString());
			comment.put("PAYREQ", ShopOrder.getStrTime(System.currentTimeMillis() / 1000L + ""));

			requestData.put("comment", comment.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strRequestData = requestData.toString();
		AyLog.d("AuditTask", "提交的json-->" + strRequestData);
		map.put("requestData", strRequestData);
		return map;
	}

	/**
	 * Finds every view by resource name through ResourceIndex, so it must run before setViewValue
	 * and setViewFunction, which use these fields.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout)View.inflate(context, ResourceIndex.getResourceId("R.layout.wlsj_cash2alipay"), null);
		currentLayout.addView(mainLayout, params);
		
		tixianMoneyTitle = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_money_title"));
		tixianMoney = (EditText_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_money"));
		
		aliPayIdTitle = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_id_title"));
		aliPayId = (EditText_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_id"));
		changeId = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_id_change"));
		
		alipayNameTitle = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_name_title"));
		alipayName = (EditText_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_name"));
		
		tishi = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_tishi"));
		submit = (AyButton)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_submit"));
		switch2Yinlian = (TextView_Login)findViewById(mainLayout, ResourceIndex.getResourceId("R.id.wlsj_2alipay_switch"));

		submit.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.GREEN_DARK, AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);

		tixianMoneyTitle.setTextSize(txtSize);
		aliPayIdTitle.setTextSize(txtSize);
		alipayNameTitle.setTextSize(txtSize);
		tishi.setTextSize(txtSize);
		submit.setTextSize(txtSize);
		switch2Yinlian.setTextSize(txtSize);
		changeId.setTextSize(txtSize);
		tixianMoney.setTextSize(txtSize);
		aliPayId.setTextSize(txtSize);
		alipayName.setTextSize(txtSize);

		aliPayId.setTextColor(AppTitleColors.SLATE);
		alipayName.setTextColor(AppTitleColors.SLATE);
		tishi.setTextColor(Color.GRAY);
		if (CurrentApp.currentAppIsWuliushijie()) {
			changeId.setTextColor(AppTitleColors.VERMILION);
		} else {
			// Outside that app, changeId takes the title layout color, with white replaced by
			// SLATE.
			int canHidenLeftColor = DalratorConfSetting.app_title_layout_color;
			if (canHidenLeftColor == AppTitleColors.WHITE) {
				canHidenLeftColor = AppTitleColors.SLATE;
			}
			changeId.setTextColor(canHidenLeftColor);
		}
		changeId.setVisibility(View.GONE);
		switch2Yinlian.setTextColor(AppTitleColors.getTitleFallbackColor());

		tixianMoney.setHintTextColor(AppTitleColors.LIGHT_GREY);
		aliPayId.setHintTextColor(AppTitleColors.LIGHT_GREY);
		alipayName.setHintTextColor(AppTitleColors.LIGHT_GREY);
		
		if (WuliushijieTools.isSijiOnWuliushijie()) {
			tixianMoney.setHint("每日提现不能超过" + moneyTixianMax + "元");
		} else if (WuliushijieTools.isHuozhuOnWuliushijie()){
			// In this branch the amount is fixed at the minimum and the field is disabled, so
			// canSubmit always reads 100.
			tixianMoney.setText(moneyTixianMin+"");
			tixianMoney.setEnable(false);
		}else{
			tixianMoney.setHint("请输入提现金额");
		}
		
	}

	/**
	 * Compares against the values loaded in the constructor and writes both keys only when one of
	 * them differs.
	 */
	final void saveAlipay2File() {
		if (!currentAlipayId.equals(alipayIdFromFile) || !currentAlipayName.equals(alipayNameFromFile)) {
			PreferenceUtil.commitString(alipayIdKey, currentAlipayId);
			PreferenceUtil.commitString(alipayNameKey, currentAlipayName);
		}
	}

	private void setViewFunction() {
		switch2Yinlian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick drops rapid repeat clicks, so a double tap opens the
				// savings-card module only once.
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_WLSJCashToYinlianModule, "", null, SpotLiveEngine.userInfo, context);
				// Opens the savings-card module, then removes the last activity from the stack.
				ActivityStack.removeLastActivity();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!canSubmit()) {
					return;
				}
				tixian();
			}
		});
		
		changeId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlocks both account fields for editing and hides the change link again.
				aliPayId.setEnable(true);
				alipayName.setEnable(true);
				alipayName.requestFocus();
				changeId.setVisibility(View.GONE);
			}
		});

	}

	private void setViewValue() {
		tixianMoneyTitle.setText("提现金额:");
		aliPayIdTitle.setText("支付宝账号:");
		alipayNameTitle.setText("支付宝姓名:");
		tishi.setText("小提示: 每次提现金额不少于" + moneyTixianMin + "元不大于" + moneyTixianMax + "元，并且每日累计提现不超过10000元");
		submit.setText("提交");
		switch2Yinlian.setText("提现到储蓄卡");
		changeId.setText("更改");

		aliPayId.setHint("请输入手机号或邮箱");
		alipayName.setHint("请输入支付宝姓名");

		// Prefills the account fields with the values read from preferences, which are empty when
		// nothing was saved.
		aliPayId.setText(alipayIdFromFile);
		alipayName.setText(alipayNameFromFile);
	}

	final void tixian() {
		UploadFilesAndMapTask subsidyTask = new UploadFilesAndMapTask(context, null, getPostMap());
		subsidyTask.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {
			
			@Override
			public void onSuccess(String response) {
				// tagEditUserInfo runs for every server reply, before the reply is checked.
				DalratorLoginAdapter.tagEditUserInfo();
				ayDialog = new AyDialog(context);
				try {
					JSONObject responseObj = new JSONObject(response);
					// A reply without "err" shows no dialog at all; a non-zero err shows the
					// failure message.
					if (responseObj.has("err")) {
						if (responseObj.getInt("err") == 0) {
							ayDialog.show("温馨提示", "提现申请已成功发送");
							ayDialog.setListener(new AyDialog.AyDialogListener() {
								// Saving the account, closing module activities and notifying the
								// listener all wait for the user's dialog click.
								public void afterClick() {
									saveAlipay2File();
									ActivityStack.getInstanse().closeAllModuleActvity(3);
									if (listener != null) 
										listener.do3SecondsRefresh();
								}
							});
						} else {
							ayDialog.show("温馨提示", "提交失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {
				ayDialog = new AyDialog(context);
				ayDialog.show("温馨提示","提交失败");
			}
		});
		subsidyTask.executeFirst(taskTag);
	}
	
	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("提现到支付宝");
		
		initMainLayout();
		setViewValue();
		setViewFunction();
	}

}
