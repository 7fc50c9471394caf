package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The user's common routes, kept on the device as one JSON array in order of creation. A route is
 * known by its timeTag.
 */
public class SuyunRouteManager {

	static final String PREFS = "suyun_routes";
	static final String KEY = "routes";

	public static List getRoutes(Context context) {
		List routes = new ArrayList();
		try {
			JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				SuyunRoute route = SuyunRoute.getSuyunRoute(array.getString(i));
				if (route != null)
					routes.add(route);
			}
		} catch (Exception e) {
		}
		return routes;
	}

	public static void addNewRoute(SuyunRoute route, Context context) {
		List routes = getRoutes(context);
		routes.add(route);
		save(routes, context);
	}

	/** Replaces the saved route with the same timeTag; does nothing when there is none. */
	public static void modifyRoute(SuyunRoute route, Context context) {
		List routes = getRoutes(context);
		for (int i = 0; i < routes.size(); i++) {
			if (((SuyunRoute) routes.get(i)).timeTag.equals(route.timeTag)) {
				routes.set(i, route);
				save(routes, context);
				return;
			}
		}
	}

	public static void deleteRoute(SuyunRoute route, Context context) {
		List routes = getRoutes(context);
		for (int i = 0; i < routes.size(); i++) {
			if (((SuyunRoute) routes.get(i)).timeTag.equals(route.timeTag)) {
				routes.remove(i);
				save(routes, context);
				return;
			}
		}
	}

	private static void save(List routes, Context context) {
		JSONArray array = new JSONArray();
		for (Object o : routes)
			array.put(((SuyunRoute) o).toJsonString());
		prefs(context).edit().putString(KEY, array.toString()).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
