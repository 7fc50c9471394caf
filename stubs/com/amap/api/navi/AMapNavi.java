// Stand-in for the AMap (Gaode) navigation SDK, which no registry here serves; it has no road
// network and gives no guidance. A drive route is the straight route from the start through the
// waypoints to the end; the listener hears of it (and of a started navigation) on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	/** Route strategies. */
	public static final int DrivingDefault = 0;
	public static final int DrivingAvoidCongestion = 2;
	/** Navigation type: follow the device's GPS. */
	public static final int GPSNaviMode = 1;

	private static AMapNavi instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;
	private final List<NaviLatLng> route = new ArrayList<NaviLatLng>();

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi();
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	/**
	 * Plans start, waypoints (may be null) and end; only the first start and end count. False,
	 * with onCalculateRouteFailure, when either is missing. The strategy makes no difference to a
	 * straight route.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		final boolean ok = from != null && !from.isEmpty() && to != null && !to.isEmpty();
		route.clear();
		if (ok) {
			route.add(from.get(0));
			if (wayPoints != null)
				route.addAll(wayPoints);
			route.add(to.get(0));
		}
		main.post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (ok)
					listener.onCalculateRouteSuccess();
				else
					listener.onCalculateRouteFailure(1);
			}
		});
		return ok;
	}

	/** Starts navigating the planned route; false when none is planned. */
	public boolean startNavi(final int naviType) {
		if (route.isEmpty())
			return false;
		main.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onStartNavi(naviType);
			}
		});
		return true;
	}

	// There is no guidance to stop.
	public void stopNavi() {
	}
}
