// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: how a marker is to be
// made. It keeps the position, title and snippet that the marker and its info window show; the
// icon and how it is drawn are not kept, as nothing is drawn. Every setter returns this options
// object, so calls chain.
package com.amap.api.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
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
