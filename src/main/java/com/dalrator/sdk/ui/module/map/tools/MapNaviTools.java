/*
 * Opens SimpleNaviActivity with the destination latitude and longitude put in as extras under that
 * activity's own keys.
 */
package com.dalrator.sdk.ui.module.map.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.ui.stage.SimpleNaviActivity;

/**
 * Navigation from where the device is to a point.
 */
public class MapNaviTools {

	public static void startNavi(Context context, double lat, double lon) {
		Intent intent = new Intent(context, SimpleNaviActivity.class);
		intent.putExtra(SimpleNaviActivity.naviEndLatKey, lat);
		intent.putExtra(SimpleNaviActivity.naviEndLonKey, lon);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, needs FLAG_ACTIVITY_NEW_TASK or Android throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
