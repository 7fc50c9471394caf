// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: a camera move, either to
// a new centre or to a new zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
