// Stand-in for the AMap (Gaode) POI search SDK, which no registry here serves. A search asks
// Android's Geocoder for places named by the query's city and keyword, and returns the asked page
// of those that have a position; it runs off the main thread and answers the listener on it, with
// code 0 on success and 1 when the Geocoder failed. Without a Geocoder on the device the answer is
// "no places".
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * keyword is the text searched for and city ("" for anywhere) limits it. type, a place
	 * category, is not searched: the Geocoder knows none.
	 */
	public static class Query {
		final String keyword;
		final String city;
		int pageSize = 10;
		int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				int code = 0;
				try {
					if (Geocoder.isPresent()) {
						String name = (query.city == null ? "" : query.city) + query.keyword;
						int first = query.pageNum * query.pageSize;
						List<Address> found = new Geocoder(context).getFromLocationName(name, first + query.pageSize);
						if (found != null)
							for (Address a : found.subList(Math.min(first, found.size()), found.size()))
								if (a.hasLatitude() && a.hasLongitude())
									pois.add(new PoiItem(a));
					}
				} catch (Exception e) {
					code = 1;
				}
				final int rCode = code;
				main.post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onPoiSearched(new PoiResult(pois), rCode);
					}
				});
			}
		}.start();
	}
}
