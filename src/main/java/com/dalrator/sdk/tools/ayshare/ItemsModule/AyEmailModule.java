package com.dalrator.sdk.tools.ayshare.ItemsModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayshare.Items.DalratorShare;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SendEmailOrSMSActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The level the e-mail share entry opens: it opens the send form (SendEmailOrSMSActivity) filled
 * with the share text in its place. createEmail builds the form the server sends the mail from.
 */
public class AyEmailModule extends SpotliveModule {
	private final String sendType;

	public AyEmailModule(Context context) {
		this(context, SendEmailOrSMSActivity.sendType_email);
	}

	AyEmailModule(Context context, String sendType) {
		super(context);
		this.sendType = sendType;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		Intent intent = new Intent(context, SendEmailOrSMSActivity.class);
		intent.putExtra(SendEmailOrSMSActivity.sendTypeKey, sendType);
		intent.putExtra(SendEmailOrSMSActivity.sendContextKey, DalratorShare.creatShareContext(context));
		if (context instanceof Activity) {
			context.startActivity(intent);
			// the level is only the way to the form: closing the form goes back to the share
			((Activity) context).finish();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** [{"formname":"email","data":{"name":...,"from":...,"to":...,"message":...}}] */
	public static String createEmail(String myName, String myEmail, String toEmail, String msg) {
		JSONObject data = new JSONObject();
		try {
			data.put("name", myName);
			data.put("from", myEmail);
			data.put("to", toEmail);
			data.put("message", msg);
		} catch (JSONException e) {
			AyLog.d("AyEmailModule", e.toString());
		}
		return makeForm("email", data);
	}

	static String makeForm(String formName, JSONObject data) {
		JSONArray formArr = new JSONArray();
		try {
			JSONObject form = new JSONObject();
			form.put("formname", formName);
			form.put("data", data);
			formArr.put(form);
		} catch (JSONException e) {
			AyLog.d("AyEmailModule", e.toString());
		}
		return formArr.toString();
	}
}
