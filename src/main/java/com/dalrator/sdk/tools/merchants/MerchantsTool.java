/*
 * Computes the straight-line distance between the device's last known location from SpotLiveEngine
 * and a MerchantsAddress, using the haversine formula on a sphere, and returns it as a km string
 * or as whole metres.
 */
package com.dalrator.sdk.tools.merchants;

import com.amap.api.maps.model.LatLng;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.handler.GpsLocation;

public class MerchantsTool {

	// haversine distance in metres, truncated to whole metres
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 is integer division and drops the
		// fraction: 1234.56789 m becomes 12345679 after rounding and 1234 after the division.
		s = (Math.round(s * 10000) / 10000);
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 6378137 metres is the WGS84 equatorial radius, so distances come out in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0 * 1.0;

	private static double calculateLineDistance(LatLng loc_a, LatLng loc_b) {
		return DistanceOfTwoPoints(loc_a.latitude, loc_a.longitude, loc_b.latitude, loc_b.longitude);
	}

	public static String getDistanceToSaleAddress(MerchantsAddress address) {
		GpsLocation lkl = SpotLiveEngine.instance.readLastKnownLocation();
		// Coordinates are stored as strings and parsed here; a null or non-numeric value makes
		// Double.parseDouble throw, and nothing in this method catches it.
		double startLongi = Double.parseDouble(lkl.getLongitude());
		double startLati = Double.parseDouble(lkl.getLatitude());
		double endLongi = Double.parseDouble(address.longitude);
		double endLati = Double.parseDouble(address.latitude);
		double distance = calculateLineDistance(new LatLng(startLati, startLongi), new LatLng(endLati, endLongi));
		// Example: 1234 m gives 1.234 before MousekeTools.checkDouble formats it and "km" is
		// appended.
		double km = distance / 1000.0;
		String kmStr = MousekeTools.checkDouble(km);
		return kmStr + "km";
	}

	public static int getIntDistanceToSaleAddress(MerchantsAddress address) {
		GpsLocation lkl = SpotLiveEngine.instance.readLastKnownLocation();
		double startLongi = Double.parseDouble(lkl.getLongitude());
		double startLati = Double.parseDouble(lkl.getLatitude());
		double endLongi = Double.parseDouble(address.longitude);
		double endLati = Double.parseDouble(address.latitude);
		double distance = calculateLineDistance(new LatLng(startLati, startLongi), new LatLng(endLati, endLongi));
		return (int) distance;
	}
}
