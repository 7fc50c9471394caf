// Stand-in for the AMap (Gaode) location SDK, which no registry here serves. Fixes come from
// Android's LocationManager: the "lbs" provider is the network provider, and GPS fixes are added
// once the GPS is enabled. Each fix reaches the listener as an AMapLocation; a last known fix is
// given at once. Where the app may not read the location, the listener gets null.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, Forwarder> listeners = new HashMap<AMapLocationListener, Forwarder>();
	private boolean gps;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * provider "lbs" (or an Android provider name); minTime in ms (negative counts as 0) and
	 * minDistance in metres between fixes.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Forwarder f = new Forwarder(listener, Math.max(0, minTime), minDistance);
		listeners.put(listener, f);
		f.request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
		if (gps)
			f.request(LocationManager.GPS_PROVIDER);
	}

	public void setGpsEnable(boolean enable) {
		if (enable && !gps)
			for (Forwarder f : listeners.values())
				f.request(LocationManager.GPS_PROVIDER);
		gps = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder f = listeners.remove(listener);
		if (f != null)
			manager.removeUpdates(f);
	}

	public void destory() {
		for (Forwarder f : listeners.values())
			manager.removeUpdates(f);
		listeners.clear();
	}

	/** Turns the LocationManager's fixes into AMapLocations for one listener. */
	private class Forwarder implements LocationListener {
		final AMapLocationListener listener;
		final long minTime;
		final float minDistance;

		Forwarder(AMapLocationListener listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		void request(String provider) {
			try {
				if (manager.getProvider(provider) == null)
					return;
				manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
				Location last = manager.getLastKnownLocation(provider);
				if (last != null)
					onLocationChanged(last);
			} catch (SecurityException e) {
				listener.onLocationChanged((AMapLocation) null);
			}
		}

		public void onLocationChanged(Location fix) {
			listener.onLocationChanged(new AMapLocation(fix, cityOf(fix)));
		}

		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}

	private String cityOf(Location fix) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty())
					return found.get(0).getLocality();
			}
		} catch (Exception e) {
			// the Geocoder failed: the city stays unknown
		}
		return null;
	}
}
