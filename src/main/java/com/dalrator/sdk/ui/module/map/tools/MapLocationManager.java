/*
 * Wraps the AMap LocationManagerProxy for a single fix. startAndRunOneTime keeps the listener and
 * requests updates with this object as the callback. The first onLocationChanged with an
 * AMapLocation clears the listener, removes the updates, destroys the proxy, then reports success
 * or, on a null location, failure.
 */
package com.dalrator.sdk.ui.module.map.tools;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * Finds where the device is, once: the first fix (or the failure to get one) goes to the
 * listener and the search stops.
 */
public class MapLocationManager implements AMapLocationListener {
	public interface PositioningListener {
		void onPositionFailed();

		void onPositionSuccess(AMapLocation location);
	}

	LocationManagerProxy proxy;
	PositioningListener listener;

	public MapLocationManager(Context context) {
		proxy = LocationManagerProxy.getInstance(context);
	}

	public void startAndRunOneTime(PositioningListener listener) {
		this.listener = listener;
		// Asks the "lbs" provider for updates at 2000 ms and 10 as the time and distance limits;
		// only the first callback is ever used.
		proxy.requestLocationData("lbs", 2000, 10, this);
	}

	public void stop() {
		proxy.removeUpdates(this);
		proxy.destory();
	}

	public void onLocationChanged(AMapLocation location) {
		PositioningListener l = listener;
		if (l == null)
			return;
		// Cleared before stop() and before the report, so a callback that still arrives finds null
		// and returns, and the listener hears exactly once.
		listener = null;
		stop();
		if (location == null)
			l.onPositionFailed();
		else
			l.onPositionSuccess(location);
	}

	public void onLocationChanged(Location location) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
