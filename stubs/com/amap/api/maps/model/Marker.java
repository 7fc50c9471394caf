// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: a marker placed on the
// map. Nothing is drawn; the marker keeps the object the caller attaches and whether its info
// window is open.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private Object object;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker; map is the map's list of markers, which remove() leaves. */
	public Marker(List<Marker> map) {
		this.map = map;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		infoWindowShown = false;
		map.remove(this);
	}
}
