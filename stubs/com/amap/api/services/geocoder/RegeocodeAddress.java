// Stand-in for the AMap (Gaode) geocoding SDK, which no registry here serves: what a reverse
// geocode found at a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
	private final List<PoiItem> pois;

	RegeocodeAddress(List<PoiItem> pois) {
		this.pois = pois;
	}

	/** The places found, in the Geocoder's order; empty when there are none. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
