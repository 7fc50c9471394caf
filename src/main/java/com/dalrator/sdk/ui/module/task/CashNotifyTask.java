package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that a cash order has been paid, so the driver (deviceUser) is notified:
 * { "orderSerial" : ..., "deviceUser" : ... } to CR_Cash_Notify.
 */
public class CashNotifyTask extends Task_Body_JsonEntity {

	public CashNotifyTask(Context context, String orderSerial, String deviceUser) {
		super(context);
		JSONObject json = new JSONObject();
		try {
			json.put("orderSerial", orderSerial);
			json.put("deviceUser", deviceUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestUrl(DalratorConfSetting.CR_Cash_Notify, json);
	}
}
