// Stand-in for the AMap (Gaode) POI search SDK, which no registry here serves: one page of places
// found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
	private final ArrayList<PoiItem> pois;

	PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	/** The places of the page asked for; empty when none were found. */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
