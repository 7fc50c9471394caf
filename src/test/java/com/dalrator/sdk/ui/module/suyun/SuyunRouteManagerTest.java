/*
 * Checks that SuyunRouteManager keeps saved routes in the app's context in the order they were
 * added. A route is replaced, without moving, by the route of the same timeTag, and it is deleted
 * by its own timeTag. A second test checks that a place from the search screen's JSON becomes a
 * stop, and that text it cannot parse gives a stop with an empty street.
 */
package com.dalrator.sdk.ui.module.suyun;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuyunRouteManagerTest {

	/**
	 * Each stop is given only a street, which is enough for the checks on order and stop count.
	 */
	static SuyunRoute route(String tag, String title, String... streets) {
		SuyunRoute route = new SuyunRoute();
		route.timeTag = tag;
		route.routeTitle = title;
		List stops = new ArrayList();
		for (String street : streets) {
			SuyunSingleAddressInfo stop = new SuyunSingleAddressInfo();
			stop.street = street;
			stops.add(stop);
		}
		route.setRoute(stops);
		return route;
	}

	/** Saved routes keep their order and stops; a change replaces the route of the same timeTag. */
	@Test
	public void routesAreAddedChangedAndDeletedByTimeTag() {
		Context context = RuntimeEnvironment.getApplication();
		SuyunRouteManager.addNewRoute(route("1", "home", "A", "B"), context);
		SuyunRouteManager.addNewRoute(route("2", "work", "C", "D"), context);
		// Tag "1" exists, so its title and stops are replaced: A, X, B in place of A, B.
		SuyunRouteManager.modifyRoute(route("1", "home2", "A", "X", "B"), context);
		// No route has tag "3", so this change stores nothing and the count stays at 2.
		SuyunRouteManager.modifyRoute(route("3", "none", "Z"), context);
		List routes = SuyunRouteManager.getRoutes(context);
		assertEquals(2, routes.size());
		// The changed route keeps its first position, so modifyRoute replaces the route in place
		// and does not append it.
		SuyunRoute first = (SuyunRoute) routes.get(0);
		assertEquals("home2", first.routeTitle);
		assertEquals("X", ((SuyunSingleAddressInfo) first.getRoute().get(1)).street);

		// The first route, tag "1", is removed, leaving only "work".
		SuyunRouteManager.deleteRoute(first, context);
		routes = SuyunRouteManager.getRoutes(context);
		assertEquals(1, routes.size());
		assertEquals("work", ((SuyunRoute) routes.get(0)).routeTitle);
	}

	/** A place picked in the search screen becomes a stop with its name and position. */
	@Test
	public void pickedPlaceBecomesAStop() {
		// The keys addressKey, latKey, lonKey and cityKey fill street, latitude, longitude and
		// city.
		SuyunSingleAddressInfo stop = SuyunSingleAddressInfo
				.getSingleInfo("{\"addressKey\":\"火车站\",\"latKey\":37.8,\"lonKey\":112.5,\"cityKey\":\"太原\"}");
		assertEquals("火车站", stop.street);
		assertEquals(112.5, stop.longitude, 0);
		assertEquals("太原", stop.city);
		// Text that is not JSON still gives a stop object, with an empty street, not null.
		assertEquals("", SuyunSingleAddressInfo.getSingleInfo("not json").street);
	}
}
