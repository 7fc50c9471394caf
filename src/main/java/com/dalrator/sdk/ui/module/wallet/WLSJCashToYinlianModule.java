/*
 * A form screen for withdrawing wallet money to a bank card. The constructor loads the account
 * details saved earlier into the F_ fields. setAndStart then builds the layout, fills the fields
 * from those saved values plus hints that depend on the user's role, and wires the buttons. On
 * submit, canSubmit checks the amount and the required account fields and copies the typed text
 * into the C_ fields. saveYinlian2File then stores any changed details, and tixian posts the JSON
 * built by getPostMap. A success response with err 0 shows a dialog whose click ends the app.
 */
package com.dalrator.sdk.ui.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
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

public class WLSJCashToYinlianModule extends SpotliveModule {
	public WLSJCashToYinlianModule(Context context) {
		super(context);
		// PreferenceUtil must be initialised before getYinlianFromFile reads from it. Afterwards
		// every F_ field holds a saved value or an empty string, so the equals calls on them in
		// saveYinlian2File never meet null.
		PreferenceUtil.init(context);
		getYinlianFromFile();
	}
  
	/**
	 * Labels use three points below the window title size, and the edit fields use one point less
	 * than the labels.
	 */
	int txtSize = DalratorConfSetting.window_title_txtsize - 3;
	EditText_Login yinlianId;
	TextView_Login yinlianIdTitle;
	TextView_Login userNameTitle;
	LinearLayout mainLayout;
	EditText_Login bankName;
	TextView_Login bankNameTitle;
	EditText_Login tixianMoney;
	TextView_Login tixianMoneyTitle;
	EditText_Login userName;
	TextView_Login tishi;
	EditText_Login region;
	TextView_Login regionTitle;
	AyButton submit;
	EditText_Login branch;
	TextView_Login branchTitle;
	TextView_Login switch2Alipay;
	AyDialog ayDialog;

	/**
	 * The F_ fields mirror what is stored in preferences; the C_ fields hold what the user typed
	 * when canSubmit last passed its amount checks.
	 */
	String F_userName;
	String F_Id;
	String F_bankName;
	String F_region;
	String F_branch;
	String C_userName;
	String C_Id;
	String C_bankName;
	String C_region;
	String C_branch;
	private static final String F_userNameKey = "F_userNameKey";
	private static final String F_IdKey = "F_IdKey";
	private static final String F_bankNameKey = "F_bankNameKey";
	private static final String F_regionKey = "F_regionKey";
	private static final String F_branchKey = "F_branchKey";
	/**
	 * Whole currency units parsed from the amount field by canSubmit; 0 also stands for unparsable
	 * input.
	 */
	int currentTixianMoney = 0;

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing one dialog. For
	 * example, "50" gives the minimum message, "1500" gives the maximum message, and "500" with a
	 * balance of 300 gives the insufficient-balance message. A value such as "12.5" fails parseInt
	 * and is treated as 0. The C_ fields are only refreshed once the amount passes.
	 */
	final boolean canSubmit() {
		boolean can = false;
		// Parse errors are swallowed, so an empty or non-numeric field sets currentTixianMoney
		// to 0, which shows the enter-amount prompt.
		try {
			currentTixianMoney = Integer.parseInt(tixianMoney.getText()
					.toString());
		} catch (Exception e) {
			currentTixianMoney = 0;
		}
		if (currentTixianMoney == 0) {
			new AyDialog(context).show(
					"温馨提示",
					"请输入提现金额");
		} else if (currentTixianMoney < 100) {
			AyDialog ayDialog = new AyDialog(context);
			// The message depends on the role reported by WuliushijieTools; the first role and the
			// fallback show the same text.
			if (WuliushijieTools.isSijiOnWuliushijie())
				ayDialog.show(
						"温馨提示",
						"每次最低提现100元");
			else if (WuliushijieTools.isHuozhuOnWuliushijie())
				ayDialog.show(
						"温馨提示",
						"满100才元可以提现，现余额不足");
			else
				ayDialog.show(
						"温馨提示",
						"每次最低提现100元");
		} else if (currentTixianMoney > 1000) {
			new AyDialog(context).show(
					"温馨提示",
					"每次最高提现1000元");
		} else if (currentTixianMoney - WuliushijieWalletModule.canTixinMoney > 0.0) {
			new AyDialog(context).show(
					"温馨提示",
					"账户余额不足");
		} else {
			// These C_ values are read later by saveYinlian2File and getPostMap, so both depend on
			// a passing canSubmit call first.
			C_userName = userName.getText().toString();
			C_Id = yinlianId.getText().toString();
			C_bankName = bankName.getText().toString();
			C_region = region.getText().toString();
			C_branch = branch.getText().toString();

			// Region and branch may be left empty; only name, card number and bank are required.
			if ((C_userName.equals("") || C_Id.equals("") || C_bankName
					.equals(""))) {
				new AyDialog(context).show(
						"温馨提示",
						"请输入账户信息");
			} else {
				can = true;
			}

		}

		return can;
	}

	/**
	 * Builds the request as JSON text nested inside JSON: the inner object is serialised to a
	 * string under "comment", and the outer object is serialised again under the "requestData" map
	 * key. Region and branch are not sent, and the amount is read again from the field text rather
	 * than from currentTixianMoney.
	 */
	private Map getPostMap() {
		Map postMap = new HashMap();
		JSONObject send_jsonObject = new JSONObject();
		JSONObject json_values1 = new JSONObject();
		try {
			json_values1.put("开户银行", C_bankName);
			json_values1.put("银行卡号", C_Id);
			json_values1.put("开户人姓名", C_userName);
			json_values1.put("提现金额", tixianMoney.getText().toString());

			// Seconds since the epoch, passed as a string to ShopOrder.getStrTime for formatting.
			long systemtime = System.currentTimeMillis() / 1000;
			String time = ShopOrder.getStrTime("" + systemtime);
			json_values1.put("PAYREQ", time);

			send_jsonObject.put("comment", json_values1.toString());
		} catch (JSONException e) {
			// On a JSON error the map is still returned, holding whatever was put before the
			// failure.
			e.printStackTrace();
		}
		String string = send_jsonObject.toString();
		AyLog.d("AuditTask", "提交的json-->" + string);
		postMap.put("requestData", string);
		return postMap;
	}

	private void getYinlianFromFile() {
		F_userName = PreferenceUtil.getString(F_userNameKey, "");
		F_Id = PreferenceUtil.getString(F_IdKey, "");
		F_bankName = PreferenceUtil.getString(F_bankNameKey, "");
		F_region = PreferenceUtil.getString(F_regionKey, "");
		F_branch = PreferenceUtil.getString(F_branchKey, "");
	}

	/**
	 * Views are looked up by resource name through ResourceIndex. The second lookups of tishi and
	 * switch2Alipay replace the first ones, so those fields end up bound to the tishi and switch
	 * views.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.wlsj_cash2yinlian"), null);
		// currentLayout and params are supplied by SpotliveModule; the inflated form is added once
		// per setAndStart call.
		currentLayout.addView(mainLayout, params);
		tixianMoneyTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_money_title"));
		userNameTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_user_name_title"));
		yinlianIdTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_id_title"));
		bankNameTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_bank_name_title"));
		regionTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_account_region_title"));
		branchTitle = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_account_branch_title"));
		tishi = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_money_title"));
		switch2Alipay = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_account_branch_title"));

		tixianMoney = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_money"));
		userName = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_user_name"));
		yinlianId = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_id"));
		bankName = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_bank_name"));
		region = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_account_region"));
		branch = (EditText_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_account_branch"));
		tishi = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_tishi"));
		submit = (AyButton) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_submit"));
		switch2Alipay = (TextView_Login) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.wlsj_2yinlian_switch"));

		submit.setSpecialBtnByTitleLayoutColor(context,
				AppTitleColors.GREEN_DARK, AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);

		tixianMoneyTitle.setTextSize(txtSize);
		tixianMoney.setTextSize(txtSize - 1);
		tixianMoney.setHintTextColor(AppTitleColors.LIGHT_GREY);
		tixianMoney.setTextColor(AppTitleColors.SLATE);
		userNameTitle.setTextSize(txtSize);
		userName.setTextSize(txtSize - 1);
		userName.setHintTextColor(AppTitleColors.LIGHT_GREY);
		userName.setTextColor(AppTitleColors.SLATE);
		yinlianIdTitle.setTextSize(txtSize);
		yinlianId.setTextSize(txtSize - 1);
		yinlianId.setHintTextColor(AppTitleColors.LIGHT_GREY);
		yinlianId.setTextColor(AppTitleColors.SLATE);
		bankNameTitle.setTextSize(txtSize);
		bankName.setTextSize(txtSize - 1);
		bankName.setHintTextColor(AppTitleColors.LIGHT_GREY);
		bankName.setTextColor(AppTitleColors.SLATE);
		regionTitle.setTextSize(txtSize);
		region.setTextSize(txtSize - 1);
		region.setHintTextColor(AppTitleColors.LIGHT_GREY);
		region.setTextColor(AppTitleColors.SLATE);
		branchTitle.setTextSize(txtSize);
		branch.setTextSize(txtSize - 1);
		branch.setHintTextColor(AppTitleColors.LIGHT_GREY);
		branch.setTextColor(AppTitleColors.SLATE);
		switch2Alipay.setTextColor(AppTitleColors.getTitleFallbackColor());
		tishi.setTextSize(txtSize);
		submit.setTextSize(txtSize);
		switch2Alipay.setTextSize(txtSize);
		tishi.setTextColor(Color.GRAY);
	}

	/**
	 * Writes only when at least one of the five typed values differs from the stored copy, and
	 * then writes all five. This relies on the C_ fields set by a passing canSubmit.
	 */
	final void saveYinlian2File() {
		if (!F_userName.equals(C_userName) || !F_Id.equals(C_Id)
				|| !F_bankName.equals(C_bankName) || !F_region.equals(C_region)
				|| !F_branch.equals(C_branch)) {
			PreferenceUtil.commitString(F_userNameKey, C_userName);
			PreferenceUtil.commitString(F_IdKey, C_Id);
			PreferenceUtil.commitString(F_bankNameKey, C_bankName);
			PreferenceUtil.commitString(F_regionKey, C_region);
			PreferenceUtil.commitString(F_branchKey, C_branch);
		}
	}

	private void setViewFunction() {
		// Opens the Alipay withdrawal module and drops the last activity from ActivityStack, so
		// the user switches screens rather than stacking them.
		switch2Alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// AvoidDoubleClick gates rapid repeat taps so the navigation fires once.
				if (AvoidDoubleClick.clickAble()) {
					MousekeTools.displayNextUi(null, null,SpotLiveEngine.FRAME_TYPE_WLSJCashToAlipayModule,"",	null, SpotLiveEngine.userInfo, context);
					ActivityStack.removeLastActivity();
				}
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// Validate, then save, then send; the details are stored before any server
					// reply, so they persist even when the submission fails.
					if (canSubmit()) {
						saveYinlian2File();
						tixian();
					}
				}
			}
		});
	}

	private void setViewValue() {
		tixianMoneyTitle.setText("提现金额");
		// For the second role the amount is fixed at 100 and the field is disabled, so every
		// submit from that role passes the 100 to 1000 range check.
		if (WuliushijieTools.isSijiOnWuliushijie())
			tixianMoney.setHint("每日提现不能超过1000元");
		else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
			tixianMoney.setText(String.valueOf(100));
			tixianMoney.setEnable(false);
		} else
			tixianMoney.setHint("每日提现不能超过10000元");
		userNameTitle
				.setText("开户人姓名");
		userName.setHint("请输入开户人姓名");
		// Prefills the form with the details saved from the last successful validation.
		userName.setText(F_userName);
		yinlianIdTitle.setText("银行卡号");
		yinlianId.setHint("请输入银行卡号");
		yinlianId.setText(F_Id);
		bankNameTitle.setText("开户银行");
		bankName.setHint("请输入开户银行详细信息，否则影响到账");
		bankName.setText(F_bankName);
		regionTitle.setText("开户地区");
		region.setHint("请输入开户地区");
		region.setText(F_region);
		branchTitle.setText("开户支行");
		branch.setHint("请输入开户支行");
		branch.setText(F_branch);
		if (WuliushijieTools.isSijiOnWuliushijie())
			tishi.setText("小提示: 每次提现金额不少于100元，并且每日累计提现不超过10000元");
		else if (WuliushijieTools.isHuozhuOnWuliushijie())
			tishi.setText("小提示: 每次提现金额100元");
		else
			tishi.setVisibility(View.GONE);
		submit.setText("提交");
		switch2Alipay.setText("提现到支付宝");
	}

	/**
	 * The post map is built once, when the task is created. On any success response
	 * DalratorLoginAdapter.tagEditUserInfo runs first. Then err 0 shows a confirmation whose click
	 * finishes and kills the app, another err shows a failure dialog, and a response without "err"
	 * shows nothing.
	 */
	final void tixian() {
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null,
				getPostMap());
		task.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

			@Override
			public void onSuccess(String sUccess) {
				DalratorLoginAdapter.tagEditUserInfo();
				ayDialog = new AyDialog(context);
				try {
					// Text that is not a JSON object throws here and is only logged, so the user
					// sees no dialog.
					JSONObject itemJson = new JSONObject(sUccess);
					if (itemJson.has("err")) {
						int err = itemJson.getInt("err");
						if (err == 0) {
							ayDialog.show("温馨提示",
									"提现申请已成功发送");
							ayDialog.setListener(new AyDialog.AyDialogListener() {

								public void afterClick() {
									MousekeTools.finishAndKillApp();
								}
							});
						} else {
							ayDialog.show("温馨提示",
									"提交失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
				ayDialog = new AyDialog(context);
				ayDialog.show("温馨提示", "提交失败");
			}
		});
		// taskTag comes from SpotliveModule and is passed with the request to executeFirst.
		task.executeFirst(taskTag);
	}
	
	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("提现到银行卡");
		// The layout must be inflated before setViewValue and setViewFunction touch its views.
		initMainLayout();
		setViewValue();
		setViewFunction();
	}

}
