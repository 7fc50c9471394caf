package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that a cash order has been paid, so the driver (deviceUser) is notified:
 * { "orderSerial" : ..., "deviceUser" : ... } to CR_Cash_Notify.
 */
public class CashNotifyTask extends BaseTask {

	private String orderSerial;
	private String deviceUser;

	public CashNotifyTask(Context context, String orderSerial, String deviceUser) {
		super(context);
		this.orderSerial = orderSerial;
		this.deviceUser = deviceUser;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderSerial", orderSerial);
			json.put("deviceUser", deviceUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(DalratorConfSetting.CR_Cash_Notify);
		new Req_Body_json(json).processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}
}
