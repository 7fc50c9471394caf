// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: a marker's icon.
package com.amap.api.maps.model;

/** The icon a marker was given; nothing is drawn, so it keeps neither bitmap nor resource id. */
public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
