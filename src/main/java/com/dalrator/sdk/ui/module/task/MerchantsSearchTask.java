package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches booths around the last known location within distance meters
 * (TaskJsonBody.json_GetBoothByDisAndKeywords), with the given priority and search type.
 */
public class MerchantsSearchTask extends Task_Body_JsonEntity {

	public MerchantsSearchTask(Context context, int maxPriority, String type, int page, int distance) {
		super(context);
		JSONObject json = TaskJsonBody.json_GetBoothByDisAndKeywords("" + distance, null, page);
		try {
			json.put("maxPriority", "" + maxPriority);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestUrl(DalratorConfSetting.serverUrl_isupdate, json);
	}
}
