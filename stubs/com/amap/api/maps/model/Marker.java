// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: a marker placed on the
// map. It keeps what it was made with, the object the caller attaches and its info window while
// that is open; the map shows both (see AMap).
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private Object object;
	private View infoWindow;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	public void showInfoWindow() {
		hideInfoWindow();
		infoWindow = map.openInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.getParent() != null)
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		infoWindow = null;
	}

	public void remove() {
		hideInfoWindow();
		map.remove(this);
	}
}
