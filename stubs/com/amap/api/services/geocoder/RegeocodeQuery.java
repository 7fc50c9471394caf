// Stand-in for the AMap (Gaode) geocoding SDK, which no registry here serves: a reverse geocode
// request, the places within radius metres of point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	/** latLonType names the points' coordinate system; the stand-in knows only GeocodeSearch.AMAP. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
