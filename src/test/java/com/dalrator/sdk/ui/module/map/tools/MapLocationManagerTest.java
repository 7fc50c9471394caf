/*
 * Checks that a one-time positioning run reports only its first location and that a restarted run
 * reports a null location as a failure. The listener's two counters carry over from the first run
 * to the second inside the single test.
 */
package com.dalrator.sdk.ui.module.map.tools;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapLocationManagerTest {
	/**
	 * Counted by the listener below; JUnit makes a new instance for each test, so both start at
	 * zero.
	 */
	int successes, failures;

	MapLocationManager.PositioningListener listener = new MapLocationManager.PositioningListener() {
		public void onPositionFailed() {
			failures++;
		}

		public void onPositionSuccess(AMapLocation location) {
			successes++;
		}
	};

	@Test
	public void onlyTheFirstFixIsTold() {
		MapLocationManager manager = new MapLocationManager(RuntimeEnvironment.getApplication());
		manager.startAndRunOneTime(listener);
		AMapLocation fix = new AMapLocation(new Location("network"), null);
		manager.onLocationChanged(fix);
		// A second fix in the same run must not reach the listener again, so successes stays at 1.
		manager.onLocationChanged(fix);
		assertEquals(1, successes);
		manager.startAndRunOneTime(listener);
		// After a restart, a null location counts as a failure, not a success.
		manager.onLocationChanged((AMapLocation) null);
		assertEquals(1, failures);
	}
}
