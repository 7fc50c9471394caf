// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: puts a drive route on a
// map. As the map draws nothing, the route goes on it as markers: its start, its end and, unless
// hidden, its waypoints.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class DrivingRouteOverlay {
	private final AMap map;
	private final DrivePath path;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private boolean throughPointsVisible = true;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.end = end;
	}

	public void setThroughPointIconVisibility(boolean visible) {
		throughPointsVisible = visible;
	}

	public void addToMap() {
		map.addMarker(new MarkerOptions().position(latLng(start)));
		List<LatLonPoint> points = path.getPoints();
		if (throughPointsVisible)
			for (LatLonPoint p : points.subList(1, points.size() - 1))
				map.addMarker(new MarkerOptions().position(latLng(p)));
		map.addMarker(new MarkerOptions().position(latLng(end)));
	}

	/** Centres the map on the middle of the box around the route (the stand-in map has no scale to fit). */
	public void zoomToSpan() {
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLonPoint p : path.getPoints()) {
			south = Math.min(south, p.getLatitude());
			north = Math.max(north, p.getLatitude());
			west = Math.min(west, p.getLongitude());
			east = Math.max(east, p.getLongitude());
		}
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
