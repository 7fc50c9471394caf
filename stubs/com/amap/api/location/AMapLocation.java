// Stand-in for the AMap (Gaode) location SDK, which no registry here serves: a position fix. The
// stand-in's fixes come from Android's LocationManager; the city is the one Android's Geocoder
// names for the position, or null when it names none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	public AMapLocation(Location fix, String city) {
		super(fix);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
