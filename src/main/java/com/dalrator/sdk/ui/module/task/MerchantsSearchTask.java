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
 * Searches booths around the last known location within distance meters
 * (TaskJsonBody.json_GetBoothByDisAndKeywords), with the given priority and search type.
 */
public class MerchantsSearchTask extends BaseTask {

	private int maxPriority;
	private String type;
	private int page;
	private int distance;

	public MerchantsSearchTask(Context context, int maxPriority, String type, int page, int distance) {
		super(context);
		this.maxPriority = maxPriority;
		this.type = type;
		this.page = page;
		this.distance = distance;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		JSONObject json = TaskJsonBody.json_GetBoothByDisAndKeywords("" + distance, null, page);
		try {
			json.put("maxPriority", "" + maxPriority);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl_isupdate);
		new Req_Body_json(json).processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}
}
