// Stand-in for the AMap (Gaode) geocoding SDK, which no registry here serves. A reverse geocode
// asks Android's Geocoder for the places at the query's point and keeps those within the query's
// radius; it runs off the main thread and answers the listener on it, with code 0 on success and
// 1 when the Geocoder failed. Without a Geocoder on the device the answer is "no places".
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	/** The coordinate system of AMap's own points, the only one the stand-in knows. */
	public static final String AMAP = "AMAP";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final List<PoiItem> pois = new ArrayList<PoiItem>();
				int code = 0;
				try {
					if (Geocoder.isPresent())
						for (Address a : search(query.point))
							if (!a.hasLatitude() || distance(query.point, a) <= query.radius)
								pois.add(new PoiItem(a));
				} catch (Exception e) {
					code = 1;
				}
				final int rCode = code;
				main.post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(pois)), rCode);
					}
				});
			}
		}.start();
	}

	private List<Address> search(LatLonPoint p) throws java.io.IOException {
		List<Address> found = new Geocoder(context).getFromLocation(p.getLatitude(), p.getLongitude(), 10);
		return found != null ? found : new ArrayList<Address>();
	}

	private static float distance(LatLonPoint p, Address a) {
		float[] result = new float[1];
		Location.distanceBetween(p.getLatitude(), p.getLongitude(), a.getLatitude(), a.getLongitude(), result);
		return result[0];
	}
}
