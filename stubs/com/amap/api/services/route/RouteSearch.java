// Stand-in for the AMap (Gaode) route search SDK, which no registry here serves; it has no road
// network. A drive route is the straight route from the start through the given waypoints to the
// end, as long as the great-circle distances between them; the listener gets it on the main
// thread with code 0.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	/** The shortest-distance drive strategy; a straight route is the same for every strategy. */
	public static final int DrivingShortDistance = 2;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/**
	 * mode is the route strategy, avoidPolygons areas to keep out of and avoidRoad a road to keep
	 * off; a straight route has none to choose, so only the points and the waypoints (passedBy,
	 * may be null) count.
	 */
	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null)
			points.addAll(query.passedBy);
		points.add(query.fromAndTo.to);
		final DriveRouteResult result = new DriveRouteResult(new DrivePath(points));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onDriveRouteSearched(result, 0);
			}
		});
	}
}
