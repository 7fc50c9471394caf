package com.dalrator.sdk.ui.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	Activity activity;

	@Before
	public void begin() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void end() {
		AppDriver.end();
		android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
	}

	/** The first view under root that shows this text. */
	static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void aTapOnAMarkerAndItsInfoWindowOpensTheItemsDetails() throws Exception {
		com.dalrator.apps.quanminmianfeibao.LaunchApp.start(activity.getApplication());
		AppDriver.open(1, 101, 0, "2", 0);
		UIViewAcitivity map = AppDriver.open(SpotLiveEngine.FRAME_TYPE_MAPS, 9000, 101, "", 0);
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.gaode2dmap);
		AppDriver.idle();
		AppDriver.tap(find(mapView, "Harbour store"));
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("Open 9-21", ((TextView) window.findViewById(R.id.googlemap_daohang_subtitle)).getText().toString());
		AppDriver.tap(window);
		assertNull(window.getParent()); // the window closes as the details open

		Intent next = shadowOf(map).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(UIViewAcitivity.class, next).setup().get();
		AppDriver.idle();
		assertEquals("Harbour store", ((TextView) details.findViewById(R.id.map_details_title)).getText().toString());
		assertEquals("地址: 1 Bund Road", ((TextView) details.findViewById(R.id.map_details_address)).getText().toString());
		AppDriver.tap(details.findViewById(R.id.map_details_phone));
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您确定拨打021-55550101吗？"));
		AppDriver.tap(details.findViewById(R.id.map_details_daohang));
		Intent amap = shadowOf(details).getNextStartedActivity(); // the latest: Gaode's, after Baidu's
		assertTrue(amap.getDataString(), amap.getDataString().contains("dlat=31.2304&dlon=121.4737"));
	}
}
