// Stand-in for the AMap (Gaode) search SDK, which no registry here serves: a place found by a
// search. The stand-in searches use Android's Geocoder, so each place is made from its Address.
package com.amap.api.services.core;

import android.location.Address;

public class PoiItem {
	private final String title;
	private final String provinceName;
	private final String cityName;
	private final String adName;
	private final LatLonPoint latLonPoint;

	/**
	 * Title is the place's name, or else its first address line; adName is its district. A part
	 * the address lacks is "", as the callers join and compare these names.
	 */
	public PoiItem(Address address) {
		title = text(address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0));
		provinceName = text(address.getAdminArea());
		cityName = text(address.getLocality());
		adName = text(address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea());
		latLonPoint = address.hasLatitude() && address.hasLongitude()
				? new LatLonPoint(address.getLatitude(), address.getLongitude()) : null;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getTitle() {
		return title;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
