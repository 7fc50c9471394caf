// Stand-in for the AMap (Gaode) location SDK, which no registry here serves: receives the fixes
// asked for through LocationManagerProxy, as AMapLocations. It is also a plain Android
// LocationListener.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
