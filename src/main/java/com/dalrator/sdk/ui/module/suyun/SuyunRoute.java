package com.dalrator.sdk.ui.module.suyun;

import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved route: its title, the stops from start to end, and timeTag, the creation time in
 * milliseconds that names it in SuyunRouteManager.
 */
public class SuyunRoute {

	public String routeTitle;
	public String timeTag;
	public boolean choose;
	private List route = new ArrayList();

	public List getRoute() {
		return route;
	}

	public void setRoute(List route) {
		this.route = new ArrayList(route);
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("routeTitle", routeTitle);
			json.put("timeTag", timeTag);
			json.put("route", SuyunSingleAddressInfo.toJsonArray(route));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Null when the text is not a route. */
	public static SuyunRoute getSuyunRoute(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			SuyunRoute suyunRoute = new SuyunRoute();
			suyunRoute.routeTitle = json.optString("routeTitle", "");
			suyunRoute.timeTag = json.optString("timeTag", null);
			suyunRoute.route = SuyunSingleAddressInfo.getAddressList(json.optString("route", "[]"));
			return suyunRoute;
		} catch (Exception e) {
			return null;
		}
	}
}
