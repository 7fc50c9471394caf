/*
 * Holds one SharedPreferences reference for the whole process, opened from the application context
 * so that no screen's context is kept. Every getter and commit goes through it and throws
 * NullPointerException if init has not run.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps small values of the app in one SharedPreferences file; init(context) must run first. */
public class PreferenceUtil {
	static final String PREFERENCE_NAME = "dalrator_preference";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Later init calls keep the first instance.
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public static void commitString(String key, String value) {
		// commit writes synchronously and blocks the caller until the file is saved.
		preferences.edit().putString(key, value).commit();
	}

	public static void commitInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
