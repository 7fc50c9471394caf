/*
 * Checks the business state derived from a merchant's morning and afternoon opening hours at a
 * given time, and that getMerchantsJsonStr gives an empty string for text it cannot parse.
 */
package com.dalrator.sdk.ui.module.subsidy;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantsFragmentTest {

	/** Open within the morning or the afternoon hours, closed between, unknown without hours. */
	@Test
	public void businessStateFollowsTheOpeningHours() {
		// Morning open and close, then afternoon open and close.
		String[] hours = { "08:00", "12:00", "14:00", "18:30" };
		Calendar now = Calendar.getInstance();
		// 13:00 falls between the 12:00 close and the 14:00 opening, so the state is closed.
		now.set(Calendar.HOUR_OF_DAY, 13);
		now.set(Calendar.MINUTE, 0);
		assertEquals("休息中", MerchantsFragment.getBusinessMFState(hours, now));
		now.set(Calendar.HOUR_OF_DAY, 18);
		// 18:30 equals the afternoon closing time and still counts as open, so the end of the
		// period is inclusive.
		now.set(Calendar.MINUTE, 30);
		assertEquals("营业中", MerchantsFragment.getBusinessMFState(hours, now));
		// All four hours are "-1", so no hours are known.
		assertEquals("暂无", MerchantsFragment.getBusinessMFState(new String[] { "-1", "-1", "-1", "-1" }, now));
		assertEquals("", MerchantsFragment.getMerchantsJsonStr("not json"));
	}
}
