/*
 * Shows the result screen after an order is paid or reserved, filling its texts from the JSON
 * string held in the static backInfo. setAndStart first inflates and styles the views and then
 * parses backInfo, so backInfo must be set before the module starts. The confirm button hands
 * control to MousekeTools.checkIsHome(false).
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallBackModule extends SpotliveModule {
	/**
	 * JSON text read once in setAndStart; when it is null the views keep their layout defaults.
	 */
	public static String backInfo = null;

	TextView tishiMsg;
	TextView orderMoney;
	TextView orderTime;
	TextView orderNumber;
	AyButton ok;

	String tishiTxt;
	String orderMoneyTxt;
	String orderTimeTxt;
	String ordreNumberTxt;
	ImageView tishiIcon;
	LinearLayout mainLayout;

	public PayCallBackModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction ayTrans) {
		initMainLayout();
		initWithBackInfo();
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.pay_callback_layout"), null);
		currentLayout.addView(mainLayout, params);
		tishiIcon = (ImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_notify_icon"));
		tishiMsg = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_msg"));
		orderMoney = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_notify_orderinfo_total"));
		orderTime = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_notify_orderinfo_creat"));
		orderNumber = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_notify_orderinfo_ordernumber"));
		ok = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.pay_callback_notify_orderinfo_ok"));

		ok.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE,AppTitleColors.GREY,AppTitleColors.WHITE);
		
		tishiMsg.setTextSize(currentTxtSize + 2);
		orderMoney.setTextSize(currentTxtSize - 1);
		orderTime.setTextSize(currentTxtSize - 1);
		orderNumber.setTextSize(currentTxtSize - 1);

		tishiIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.suyun_order_success"));
		// Button label, Chinese for "Confirm".
		ok.setText("确认");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MousekeTools.checkIsHome(false);
			}
		});
	}

	private void initWithBackInfo() {
		if (backInfo != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(backInfo);
				// Each key is optional; a missing key leaves its text null, so that line shows
				// empty. callBackType 2 gives "order paid successfully" and 1 gives "order
				// reserved successfully"; any other value leaves the heading null.
				if (jsonObject.has("callBackType")) {
					int callBackType = jsonObject.getInt("callBackType");
					switch (callBackType) {
					case 2:
						tishiTxt = "订单支付成功";
						break;
					case 1:
						tishiTxt = "订单预定成功";
						break;
					}
				}
				// For example, {"orderMoney":"12.50"} gives the "order amount" label, then
				// ShoppingPeople.RMB, then 12.50. The order time passes through
				// MousekeTools.getDateFromTime before display.
				if (jsonObject.has("orderMoney")) {
					orderMoneyTxt = "订单金额：" + ShoppingPeople.RMB
							+ jsonObject.getString("orderMoney");
				}
				if (jsonObject.has("orderTime")) {
					orderTimeTxt = "下单时间："
							+ MousekeTools.getDateFromTime(jsonObject
									.getString("orderTime"));
				}
				if (jsonObject.has("orderNumber")) {
					ordreNumberTxt = "订单编号：" + jsonObject.getString("orderNumber");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, so fields parsed before the failing key are still
			// shown and the rest stay empty.
			tishiMsg.setText(tishiTxt);
			orderMoney.setText(orderMoneyTxt);
			orderTime.setText(orderTimeTxt);
			orderNumber.setText(ordreNumberTxt);
		}

	}

}
