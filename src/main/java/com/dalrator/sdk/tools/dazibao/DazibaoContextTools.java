package com.dalrator.sdk.tools.dazibao;

import android.content.Context;

import com.dalrator.sdk.tools.AppSettingHandler;
import com.dalrator.sdk.tools.AyLog;

/** Keeps notice board posts that could not be sent in the local settings table, one row each. */
public class DazibaoContextTools {
	public static final String DOMAIN = "dazibao_context";

	/** The row's key is the time of saving in ms. */
	public static void saveSingleDazibaoToDb(DazibaoContextItem item, Context context) {
		try {
			new AppSettingHandler().writeSetting(String.valueOf(System.currentTimeMillis()), item.toJson().toString(),
					DOMAIN);
		} catch (Exception e) {
			AyLog.d("DazibaoContextTools", "not saved: " + e);
		}
	}
}
