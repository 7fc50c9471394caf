/*
 * Checks MMChooseLocationActivity when it starts with a point in the static fromBeforeUi. It must
 * put one marker on its map. When the title's right button is clicked, it must set RESULT_OK and
 * put the point, as a JSON string with lat and lon, under MM_choosePoint.
 */
package com.dalrator.sdk.ui.stage.miaomu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.dalrator.sdk.engine.ResourceIndex;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMChooseLocationActivityTest {

	@After
	public void tearDown() {
		// fromBeforeUi is static, so it is cleared after each test to keep the point from reaching
		// later tests.
		MMChooseLocationActivity.fromBeforeUi = null;
	}

	@Test
	public void theGivenPointIsMarkedAndConfirmedAsJson() throws Exception {
		ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		MMChooseLocationActivity.fromBeforeUi = new LatLng(39.9, 116.4);
		MMChooseLocationActivity activity = Robolectric.buildActivity(MMChooseLocationActivity.class,
				new Intent()).setup().get();
		// the reverse geocode answers from another thread
		for (int i = 0; i < 200 && activity.currentLatLng == null; i++) {
			// Waits up to 200 × 10 ms = 2 s. Each pass runs the main looper so that the geocode
			// answer posted back to it is handled and sets currentLatLng.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, activity.gaodeMap.getMapScreenMarkers().size());

		activity.title_right_btn.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		JSONObject point = new JSONObject(shadowOf(activity).getResultIntent()
				.getStringExtra(MMChooseLocationActivity.MM_choosePoint));
		assertEquals(39.9, point.getDouble("lat"), 0);
		assertEquals(116.4, point.getDouble("lon"), 0);
	}
}
