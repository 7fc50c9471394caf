package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads one page of the ratings of a product (rateType 0) or a booth (1), as
 * CR_Rate_UserInfo_Context does for a user (type 2).
 */
public class RateOperationTask extends BaseTask {

	private int page;
	private int rateId;
	private int rateType;

	public RateOperationTask(Context context, int page, int rateId, int rateType) {
		super(context);
		this.page = page;
		this.rateId = rateId;
		this.rateType = rateType;
	}

	String getUrl() {
		return DalratorConfSetting.CR_Get_Rates + "?type=" + rateType + "&zapp="
				+ SpotLiveEngine.AppId + "&id=" + rateId + "&page=" + page;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(getUrl());
		new Req_DefaultHeader().processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}
}
