/*
 * Checks NumericWheelAdapter's item count and text when a multiplier and unit are set, and how
 * WheelView keeps or wraps its current item.
 */
package com.dalrator.sdk.ui.view.wheel.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrator.sdk.ui.view.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumericWheelAdapterTest {

	@Test
	public void theRangeIsMinToMaxTimesTheMultiplierWithTheUnit() {
		// The quarter-hour minute wheel of ChoosTimeActivity.
		NumericWheelAdapter minutes = new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 3, "%02d");
		// Item i shows i times 15, formatted with %02d and followed by the unit, so items 0 to 3
		// give 00分, 15分, 30分 and 45分.
		minutes.setBeishu(15);
		minutes.setDanwei("分");
		assertEquals(4, minutes.getItemsCount());
		assertEquals("00分", minutes.getItemText(0));
		assertEquals("45分", minutes.getItemText(3));
		// An index past the last item gives null.
		assertNull(minutes.getItemText(4));
	}

	@Test
	public void theWheelKeepsItsItemInsideTheRangeOrGoesRoundWhenCyclic() {
		WheelView hours = new WheelView(RuntimeEnvironment.getApplication());
		hours.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 23, "%02d"));
		hours.setCurrentItem(22);
		// 24 lies outside 0 to 23, so the item stays at 22.
		hours.setCurrentItem(24);
		assertEquals(22, hours.getCurrentItem());
		hours.setCyclic(true);
		// When cyclic, 25 wraps round the 24 items to 25 - 24 = 1.
		hours.setCurrentItem(25);
		assertEquals(1, hours.getCurrentItem());
	}
}
