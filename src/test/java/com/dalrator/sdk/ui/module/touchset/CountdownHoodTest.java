/*
 * Builds a countdown hood from an item whose option7 JSON holds an end time in epoch seconds, and
 * reads the text it shows. The hood sizes itself from stored preferences, and its timers go into
 * ThemeTouchSetModule's static list, which teardown stops and empties.
 */
package com.dalrator.sdk.ui.module.touchset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountdownHoodTest {

	/**
	 * The timer list is static, so running timers would otherwise go on ticking into later tests.
	 */
	@After
	public void tearDown() {
		if (ThemeTouchSetModule.touchSetTimers == null)
			return;
		for (Object timer : ThemeTouchSetModule.touchSetTimers)
			((TouchSetTimer) timer).clear();
		ThemeTouchSetModule.touchSetTimers.clear();
	}

	/**
	 * Calls getView before initView, the order the hood is driven in here. It returns the
	 * countdown's text as initView leaves it.
	 */
	static String shown(long endTime) {
		// as the main activity has it before any screen: hoods size themselves by the stored screen width
		PreferenceUtil.init(RuntimeEnvironment.getApplication());
		Item item = new Item();
		// The -1 item id is not read by the assertions.
		item.setItemId(-1L);
		item.setTitle("hood");
		item.setOption7("{\"endTime\":" + endTime + "}");
		CountdownHood hood = new CountdownHood(RuntimeEnvironment.getApplication());
		hood.getView(item);
		hood.initView();
		return hood.countdown.getText().toString();
	}

	@Test
	public void theHoodCountsDaysAndTimeLeftAndStopsAtZero() {
		// Seconds, to match the endTime unit in option7.
		long now = System.currentTimeMillis() / 1000;
		// 2 days plus 100 s leaves 2 days and 1 min 40 s. Only the prefix is checked, since the
		// seconds may have dropped by one by the time the text is set.
		assertTrue(shown(now + 2 * 86400 + 100).startsWith("2天 00:01:"));
		// An end time 5 s in the past shows zeros, not a negative time.
		assertEquals("00:00:00", shown(now - 5));
	}
}
