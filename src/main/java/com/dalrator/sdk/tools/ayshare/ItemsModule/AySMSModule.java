/*
 * Shows the inherited send form in SMS mode by handing the SMS send type to AyEmailModule's
 * package constructor; createSms builds its form through the shared makeForm.
 */
package com.dalrator.sdk.tools.ayshare.ItemsModule;

import android.content.Context;

import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.stage.SendEmailOrSMSActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** The level the SMS share entry opens: the send form in SMS mode. */
public class AySMSModule extends AyEmailModule {

	public AySMSModule(Context context) {
		super(context, SendEmailOrSMSActivity.sendType_sms);
	}

	/** [{"formname":"sms","data":{"from":...,"to":...,"message":...}}] */
	public static String createSms(String from, String to, String msg) {
		JSONObject data = new JSONObject();
		// A failed put is only logged; makeForm still gets the fields put so far.
		try {
			data.put("from", from);
			data.put("to", to);
			data.put("message", msg);
		} catch (JSONException e) {
			AyLog.d("AySMSModule", e.toString());
		}
		return makeForm("sms", data);
	}
}
