// Stand-in for the AMap (Gaode) route search SDK, which no registry here serves: a drive route,
// here the straight lines between its points.
package com.amap.api.services.route;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
	private final List<LatLonPoint> points;

	/** points: start, waypoints, end. */
	DrivePath(List<LatLonPoint> points) {
		this.points = points;
	}

	/** The start, the waypoints and the end, in that order. */
	public List<LatLonPoint> getPoints() {
		return points;
	}

	/** Length in metres: the sum of the great-circle distances between consecutive points. */
	public float getDistance() {
		float total = 0;
		float[] leg = new float[1];
		for (int i = 1; i < points.size(); i++) {
			LatLonPoint a = points.get(i - 1), b = points.get(i);
			Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), leg);
			total += leg[0];
		}
		return total;
	}
}
