package com.dalrator.sdk.adapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/** This device as the server knows it: its push registration id, its position and its owner's account mail. */
public class DalratorClientDevice {
	private final String gmail;

	private DalratorClientDevice(String gmail) {
		this.gmail = gmail;
	}

	public String getGmail() {
		return gmail;
	}

	/** The mail of the device's first Google account; "" when there is none or it may not be read. */
	public static DalratorClientDevice getDeviceInformation(Context context) {
		String mail = "";
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts.length > 0) {
				mail = accounts[0].name;
			}
		} catch (Exception e) {
			AyLog.d("DalratorClientDevice", "no account: " + e);
		}
		return new DalratorClientDevice(mail);
	}

	/** Registers the device with its push id (regdevice), on a thread of its own. */
	public static void sendDeviceInformationToServer(final Context context, String registrationId) {
		final JSONObject body = new JSONObject();
		try {
			GpsLocation location = SpotLiveEngine.instance == null ? new GpsLocation()
					: SpotLiveEngine.instance.readLastKnownLocation();
			body.put(DalratorConfSetting.Send_lat, location.getLatitude());
			body.put(DalratorConfSetting.Send_lon, location.getLongitude());
			body.put(DalratorConfSetting.Send_email, getDeviceInformation(context).getGmail());
			body.put(DalratorConfSetting.Send_type, DalratorConfSetting.android_deviceType);
			body.put(DalratorConfSetting.Send_registration_id, registrationId);
		} catch (Exception e) {
			AyLog.d("DalratorClientDevice", e.toString());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost post = new HttpPost(DalratorConfSetting.CR_RegisterID_URL);
				new Req_Body_json(body).processHttpParams(post, null);
				MousekeTools.sendRequest(post, context);
			}
		}).start();
	}
}
