package com.dalrator.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.tools.AyLog;

/**
 * Keeps the device's last known position in currentLocation, from Android's LocationManager (GPS
 * and network). backgroundLat/backgroundLon are the app's default position from the server
 * settings, which SpotLiveEngine.readLastKnownLocation prefers when set.
 */
public class DalratorGpsAdapter implements LocationListener {
	public static double backgroundLat = 0;
	public static double backgroundLon = 0;
	static final long MIN_TIME_MS = 60 * 1000;
	static final float MIN_DISTANCE_M = 50;

	public GpsLocation currentLocation = new GpsLocation();
	private LocationManager locationManager;

	public void mountAdapter(Activity activity) {
		locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		// a provider that is off is asked too: its fixes come once it is turned on
		for (String provider : providers) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
			} catch (SecurityException e) {
				AyLog.d("DalratorGpsAdapter", "no location permission for " + provider);
			} catch (IllegalArgumentException e) {
				AyLog.d("DalratorGpsAdapter", "no provider " + provider);
			}
		}
	}

	public void resetLocation() {
		currentLocation.setLatitude("0");
		currentLocation.setLongitude("0");
	}

	public void stopUpdateGps() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation.setLatitude(Double.toString(location.getLatitude()));
		currentLocation.setLongitude(Double.toString(location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
