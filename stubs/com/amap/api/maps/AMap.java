// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: the map behind a
// MapView. It keeps the markers added to it, the camera (centre and zoom) and the listeners the
// app sets. The renderer's part is played by plain views in the MapView: each marker is a text
// of its title, and a tap on it goes to the marker click listener (when none takes it, the
// marker's info window opens); an open info window is the view the info window adapter gives
// (else the title and snippet), and a tap on it goes to the info window click listener. A long
// press on the MapView reports the camera's centre.
package com.amap.api.maps;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	private final MapView view;
	/** The markers and the views that show them. */
	private final Map<Marker, View> markers = new LinkedHashMap<Marker, View>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10F;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	OnMapLongClickListener onMapLongClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		TextView shown = new TextView(view.getContext());
		shown.setText(options.getTitle());
		shown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
					marker.showInfoWindow();
			}
		});
		markers.put(marker, shown);
		view.addView(shown);
		return marker;
	}

	/** A copy, so callers may remove markers while going through it. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers.keySet());
	}

	/** Removes every marker and overlay. */
	public void clear() {
		for (Marker marker : getMapScreenMarkers())
			marker.remove();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	LatLng getTarget() {
		return target;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	/** For Marker.showInfoWindow: shows the marker's info window on the map and returns it. */
	public View openInfoWindow(final Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null)
			window = infoWindowAdapter.getInfoContents(marker);
		if (window == null) {
			window = new TextView(view.getContext());
			((TextView) window).setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
		}
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onInfoWindowClickListener != null)
					onInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		view.addView(window);
		return window;
	}

	/** For Marker.remove: takes the marker off the map. */
	public void remove(Marker marker) {
		view.removeView(markers.remove(marker));
	}
}
