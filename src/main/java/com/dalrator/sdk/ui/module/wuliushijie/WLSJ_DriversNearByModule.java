/*
 * Lists the drivers near the user's last known position. setAndStart builds a pull-to-refresh list
 * of plain strings, and getDriversNearBy posts the latitude and longitude to
 * CR_search_driver_nearBy. On success the reply is parsed into drivers and the adapter is refilled
 * with one text per driver in the same order, so a tapped row indexes straight into drivers.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drivers around the user (list layout 35): name, car type and number; a tap dials the
 * driver.
 */
public class WLSJ_DriversNearByModule extends SpotliveModule {

	List drivers = new ArrayList();
	ArrayAdapter adapter;

	public WLSJ_DriversNearByModule(Context context) {
		super(context);
	}

	/** The users of a JSON array; none for other text. */
	public static List getDrivers(String json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			// Entries for which UserInfo.getUserInfo returns null are skipped; if the text is not
			// an array or an entry fails midway, the drivers read before the failure are still
			// returned.
			for (int i = 0; i < array.length(); i++) {
				UserInfo driver = UserInfo.getUserInfo(array.getJSONObject(i).toString());
				if (driver != null)
					list.add(driver);
			}
		} catch (Exception e) {
		}
		return list;
	}

	public static String getDriverText(UserInfo driver) {
		// A null car type or number becomes empty but keeps its double-space separator, so a
		// missing car type leaves four spaces between name and number.
		return driver.getShowName() + "  " + (driver.getCarType() == null ? "" : driver.getCarType()) + "  "
				+ (driver.getCarNumber() == null ? "" : driver.getCarNumber());
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new RefreshListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		currentLayout.addView(listView, params);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getDriversNearBy();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions count the list's header views; subtracting them and checking the
				// bounds keeps header taps and indexes past a shorter list out of drivers.
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= drivers.size())
					return;
				String phone = ((UserInfo) drivers.get(position)).getPhone();
				// A driver without a phone is ignored; ACTION_DIAL opens the dialer with the
				// number filled in, without placing the call.
				if (phone != null && phone.length() > 0)
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		getDriversNearBy();
	}

	final void getDriversNearBy() {
		JSONObject json = new JSONObject();
		try {
			GpsLocation location = SpotLiveEngine.instance.readLastKnownLocation();
			// Any exception while reading the position is swallowed, and the request still goes
			// out with whatever fields were put before it.
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
		} catch (Exception e) {
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_search_driver_nearBy, json);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				drivers = getDrivers(result);
				adapter.clear();
				for (Object o : drivers)
					adapter.add(getDriverText((UserInfo) o));
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (drivers.size() == 0) {
					showNodataLayout();
					setNodataDesc("附近暂无司机");
				} else
					hideNodataLayout();
			}

			public void onFailed(String reason) {
				// A failed load keeps the earlier rows and only stops the refresh indicator;
				// success stops it too.
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
