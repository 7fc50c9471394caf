/*
 * Reports whether the device's active network is Wi-Fi, another connected type, or absent.
 */
package com.dalrator.sdk.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on now. */
public enum APNType {
	WIFI, MOBILE, NoNet;

	public static APNType getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing or unconnected network is NoNet; any connected type other than Wi-Fi is
		// MOBILE.
		if (info == null || !info.isConnected()) {
			return NoNet;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
