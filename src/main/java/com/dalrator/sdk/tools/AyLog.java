package com.dalrator.sdk.tools;

import android.util.Log;

/** The project's logging switch: debug lines are written only outside production. */
public class AyLog {
	public static boolean isProduction = false;

	public static void d(String tag, String msg) {
		if (!isProduction) {
			Log.d(tag, msg == null ? "null" : msg);
		}
	}
}
