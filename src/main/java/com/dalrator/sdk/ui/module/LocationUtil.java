/*
 * Converts a point between coordinate systems by closed formulas, with no lookups or state.
 * gps2gaode adds offsets from the private transform helpers, and baidu_encrypt applies a rotation
 * and scale around the origin.
 */
package com.dalrator.sdk.ui.module;

/**
 * Coordinate conversions for handing a point to the map apps. Both return {latitude, longitude}.
 */
public class LocationUtil {
	private static final double x_pi = Math.PI * 3000.0 / 180.0;
	/**
	 * a and ee act as the ellipsoid's semi-major axis in metres and its squared eccentricity in
	 * the radius formulas of gps2gaode.
	 */
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	/** GCJ-02 (AMap) to BD-09 (Baidu). */
	public static double[] baidu_encrypt(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	/** WGS-84 (GPS) to GCJ-02 (AMap). */
	public static double[] gps2gaode(double lat, double lng) {
		// Offsets are taken around longitude 105, latitude 35. For that point x and y are 0 and
		// every sine term vanishes, so transformLat gives -100 and transformLng 300 before
		// conversion to degrees.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Turns the offsets into degrees: latitude by dividing by the meridian radius
		// a(1-ee)/magic^1.5, longitude by the parallel's radius a/sqrt(magic)·cos(lat), each times
		// pi/180.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
