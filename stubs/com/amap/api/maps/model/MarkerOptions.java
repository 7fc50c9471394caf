// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: how a marker is to be
// made. Nothing is drawn, so the options are not kept; every setter returns this options object,
// so calls chain.
package com.amap.api.maps.model;

public final class MarkerOptions {
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	/** Where the icon is pinned to the position, as fractions of its width and height. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}

	/** Refresh period of an animated icon, in frames. */
	public MarkerOptions period(int period) {
		return this;
	}
}
