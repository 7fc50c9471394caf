package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * Switches to the app of the given key: reads its info from GetGuodutu_URL + key and opens the
 * switch screen, as GetAppInfoTask does.
 */
public class SwitchDataTask extends GetAppInfoTask {

	public SwitchDataTask(Context context, String appKey) {
		super(DalratorConfSetting.GetGuodutu_URL + appKey, context);
	}
}
