package com.dalrator.sdk.ui.module.map.protocole;

import com.amap.api.maps.AMap;

import java.util.List;

/**
 * A map as the map screens use it, whatever draws it: initAyMap first, then markers of
 * AyMapPoints and their info windows, and the lifecycle of the screen.
 */
public interface MapFunctionsInterface {
	void initAyMap();

	void addAyMarker(List ayMapPoints);

	void addAyMarker(List ayMapPoints, boolean updateCenter);

	void clearAyMap();

	void clearMarkers();

	AMap getAMap();

	UiSettingsInterface getUiSettings();

	void setAyInfoWindowAdapter();

	void setOnAyInfoWindowClickListener();

	void onDestory();

	void onPause();

	void onResume();
}
