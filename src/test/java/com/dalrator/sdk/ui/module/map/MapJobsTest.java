/*
 * Exercises the map-related screens with the app running against the backend AppDriver starts. It
 * covers store markers and their details screen with its call and route actions, and a place
 * search that fills a delivery order's first stop. It also covers device fixes reaching request
 * bodies and the device registration, and saving a profile edit. Screens are opened through
 * AppDriver.open and followed through the intents they record, because Robolectric starts none by
 * itself. Teardown also stops and clears the engine instance and relaxes StrictMode, since some
 * tests run the full app start.
 */
package com.dalrator.sdk.ui.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderStep1Module;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Map jobs: markers and their details, the place search's answer, the device's position, yxbb's profile editor. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	/**
	 * Plain host activity from AppDriver.begin, created fresh for each test.
	 */
	Activity activity;

	@Before
	public void begin() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void end() {
		AppDriver.end();
		// as the start screen's onDestroy, but for its System.exit; and the start's StrictMode
		// death penalty for leaked database objects is turned off
		SpotLiveEngine.instance.stop();
		// Clearing the static means no later test picks up this test's stopped engine.
		SpotLiveEngine.instance = null;
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** The device's geocoder for the place search: it knows one place, found by its name. */
	@Implements(Geocoder.class)
	public static class OnePlace {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address place = new Address(Locale.CHINA);
			place.setFeatureName("人民广场");
			place.setAdminArea("上海市");
			place.setLocality("上海市");
			place.setSubLocality("黄浦区");
			place.setLatitude(31.2304);
			place.setLongitude(121.4737);
			// Any query containing 人民广场 gets that single address; any other query gets an empty
			// list, and max is ignored. The search therefore shows rows only for that name.
			return name.contains("人民广场") ? Arrays.asList(place) : new ArrayList<Address>();
		}
	}

	/** The first view under root that shows this text. */
	static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Android matches this text case-insensitively as contained text, so the first hit may be
		// a longer label that includes it.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Depth-first search that returns the first ListView at or below the view, or null if there is
	 * none.
	 */
	static ListView list(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (list(((ViewGroup) view).getChildAt(i)) != null)
				return list(((ViewGroup) view).getChildAt(i));
		return null;
	}

	/** A tap on a row of the list, past the double-tap guard. */
	static void pick(ListView list, int row) {
		// Each idle advances the main looper's clock by 500 ms, giving the double-tap guard a
		// second to lapse before the row click.
		AppDriver.idle();
		AppDriver.idle();
		// A fresh row view from the adapter is passed, so the click does not depend on the list
		// having laid out its children.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		AppDriver.idle();
	}

	static Location fix(String provider, double lat, double lon) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Stamped with the current time; a new Location otherwise carries time 0.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void aTapOnAMarkerAndItsInfoWindowOpensTheItemsDetails() throws Exception {
		// The app's start-up runs before any screen is opened.
		LaunchApp.start(activity.getApplication());
		AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 101, 0, "2", 0); // the Shops list, which holds the store map
		// The map is opened as item 9000 under parent 101, the Shops list opened just before.
		UIViewAcitivity map = AppDriver.open(SpotLiveEngine.FRAME_TYPE_MAPS, 9000, 101, "", 0);
		MapView mapView = (MapView) map.findViewById(R.id.gaode2dmap);
		// Compares the first marker's position with LatLng equality, so the coordinates must match
		// exactly.
		assertEquals(new LatLng(31.2304, 121.4737), mapView.getMap().getMapScreenMarkers().get(0).getPosition());
		assertNotNull(find(mapView, "Hill store")); // the markers show, though the level's online store has no position
		AppDriver.tap(find(mapView, "Harbour store"));
		// The info window is taken as the map view's last child, the view the marker tap added.
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("Open 9-21", ((TextView) window.findViewById(R.id.googlemap_daohang_subtitle)).getText().toString());
		AppDriver.tap(window);
		assertNull(window.getParent()); // the window closes as the details open

		// The details screen is built from the intent the map recorded, with the same extras the
		// window tap sent.
		Intent next = shadowOf(map).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(UIViewAcitivity.class, next).setup().get();
		AppDriver.idle();
		assertEquals("Harbour store", ((TextView) details.findViewById(R.id.map_details_title)).getText().toString());
		assertEquals("地址: 1 Bund Road", ((TextView) details.findViewById(R.id.map_details_address)).getText().toString());
		AppDriver.tap(details.findViewById(R.id.map_details_phone));
		// The call confirmation is found by its text anywhere in the latest dialog's decor view.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您确定拨打021-55550101吗？"));
		// only AMap is installed: its route starts at once, and nothing else
		ComponentName amapApp = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity");
		IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
		route.addCategory(Intent.CATEGORY_DEFAULT);
		route.addDataScheme("androidamap");
		// Registering this activity with an androidamap VIEW filter lets the package manager
		// resolve the route intent to it.
		shadowOf(details.getPackageManager()).addActivityIfNotPresent(amapApp);
		shadowOf(details.getPackageManager()).addIntentFilterForActivity(amapApp, route);
		AppDriver.tap(details.findViewById(R.id.map_details_daohang));
		Intent amap = shadowOf(details).getNextStartedActivity();
		// A second read returns null, so the tap started exactly one activity.
		assertNull(shadowOf(details).getNextStartedActivity());
		// The data string doubles as the failure message, so a mismatch shows the whole URI. dlat
		// and dlon must hold the store's coordinates.
		assertTrue(amap.getDataString(), amap.getDataString().contains("dlat=31.2304&dlon=121.4737"));
	}

	@Test
	@Config(shadows = OnePlace.class)
	public void aPlacePickedInTheSearchIsTheOrdersAddressWithItsPosition() throws Exception {
		// Order step 1 is opened directly; the first ListView in its window is the list of stops.
		UIViewAcitivity step1 = AppDriver.open(SpotLiveEngine.FRAME_TYPE_suyun_order_info, 9000, 101, "", 0);
		ListView stops = list(step1.getWindow().getDecorView());
		// Tapping stop 0 starts the place search, and its intent is kept to hand the result back.
		pick(stops, 0);
		Intent asked = shadowOf(step1).getNextStartedActivity();
		PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class, asked).setup().get();
		EditText key = (EditText) search.findViewById(R.id.poi_search_key);
		// Focus comes before the text, as it would when a user types.
		key.requestFocus();
		key.setText("人民广场");
		// Polls at most 20 times, sleeping 100 ms of real time and then idling each round, until
		// the result list has a row. If it never does, pick fails on the empty list.
		for (int i = 0; i < 20 && ((ListView) search.findViewById(R.id.poi_search_listview)).getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			AppDriver.idle();
		}
		pick((ListView) search.findViewById(R.id.poi_search_listview), 0);
		// Picking a row finishes the search screen.
		assertTrue(search.isFinishing());
		// Activities built separately do not pass results to each other, so step 1 receives the
		// search's result code and intent by hand.
		shadowOf(step1).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		View row = stops.getAdapter().getView(0, null, stops);
		assertEquals("人民广场", ((TextView) row.findViewById(R.id.suyun_order_address_list_from)).getText().toString());
		// addressInfos is private and is read by reflection to check what the stop stores.
		Field stopsHeld = SuyunOrderStep1Module.class.getDeclaredField("addressInfos");
		stopsHeld.setAccessible(true);
		SuyunSingleAddressInfo start = (SuyunSingleAddressInfo) ((List) stopsHeld.get(step1.spotliveModule)).get(0);
		assertEquals(31.2304, start.latitude, 1e-9);
		assertEquals(121.4737, start.longitude, 1e-9);
		// The admin area and locality are both 上海市, yet the joined string holds it once, followed
		// by the sub-locality 黄浦区.
		assertEquals("上海市黄浦区", start.getProvinceCityDistrict());
	}

	@Test
	public void theDevicesFixesAreThePositionTheScreensSend() throws Exception {
		// Fixes are set on this service's shadow, which the app reads once it starts.
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// the network provider is off at the start, as Robolectric has it, and known fixes stay
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 31.2304, 121.4737));
		// a new process: the push service hands the app its client id again, and the device registers
		String device = AppDriver.start(activity);
		// The request body carries the position as strings; here they come from the network fix.
		JSONObject sent = TaskJsonBody.json_GetBoothByDisAndKeywords("5000", "", 1);
		assertEquals("31.2304", sent.get("latitude"));
		assertEquals("121.4737", sent.get("longitude"));
		// Waits for the device registration to show latitude 31.2304, then compares "latitude
		// longitude".
		assertEquals("31.2304 121.4737", AppDriver.registered(device, "31.2304"));

		// A later GPS fix replaces the network one in the request bodies sent afterwards.
		shadowOf(locations).simulateLocation(fix("gps", 31.1, 121.3));
		AppDriver.idle();
		sent = TaskJsonBody.json_GetBoothByDisAndKeywords("5000", "", 1);
		assertEquals("31.1", sent.get("latitude"));
		assertEquals("121.3", sent.get("longitude"));
		// a sign-in registers the device anew, where it is now
		AppDriver.signUp(activity, "13800000025", "secret25");
		// The wait keys on latitude 31.1, so the older registration at 31.2304 cannot satisfy it.
		assertEquals("31.1 121.3", AppDriver.registered(device, "31.1"));
	}

	@Test
	public void yxbbsProfileEditorOpensAndSaves() throws Exception {
		AppDriver.signUp(activity, "13800000024", "secret24");
		// The editor is opened only after the sign-up, so the submit below goes out for a
		// signed-in account.
		UIViewAcitivity editor = AppDriver.open(SpotLiveEngine.FRAME_TYPE_EditYXBBUserInfo, 9000, 101, "", 0);
		((EditText) editor.findViewById(R.id.userinfo_yxbb_edit_display_value)).setText("Doudou");
		Spinner sex = (Spinner) editor.findViewById(R.id.userinfo_yxbb_edit_sex_value);
		// Position 2 of the sex spinner shows 女, and the saved gender then reads "F".
		sex.setSelection(2);
		AppDriver.idle();
		assertEquals("女", ((TextView) sex.getSelectedView()).getText().toString());
		AppDriver.tap(editor.findViewById(R.id.userinfo_yxbb_edit_post));
		// The success toast shows the submit went through before the profile is read back.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the profile as the app reads it back from the stand-in
		DalratorLoginAdapter.tagEditUserInfo();
		DalratorLoginAdapter.saveUserInfo(activity, new GetUserInfoInterface() {
			public void afterGetUserInfo(String result) {
			}
		});
		AppDriver.idle();
		// Read from local storage after saveUserInfo refreshed it from the server, so these values
		// reflect what the server kept.
		UserInfo saved = DalratorLoginAdapter.getUserInfoFromLocal();
		assertEquals("Doudou", saved.getDisplayName());
		assertEquals("F", saved.getGender());
	}
}
