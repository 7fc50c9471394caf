package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * Reads one page of the ratings of a product (rateType 0) or a booth (1), as
 * CR_Rate_UserInfo_Context does for a user (type 2). The query is in the URL, so no body is sent.
 */
public class RateOperationTask extends Task_Body_JsonEntity {

	public RateOperationTask(Context context, int page, int rateId, int rateType) {
		super(context);
		setRequestUrl(DalratorConfSetting.CR_Get_Rates + "?type=" + rateType + "&zapp="
				+ SpotLiveEngine.AppId + "&id=" + rateId + "&page=" + page, null);
	}
}
