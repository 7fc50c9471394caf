/*
 * Parses a booth from a reply whose options field holds its JSON as an escaped string, then checks
 * the booth's id, its first address and its business hours.
 */
package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MerchantsBoothTest {

	@Test
	public void aBoothOfTheOptionsKeepsItsAddressesAndHours() {
		String reply = "{\"options\":\"[{\\\"id\\\":12,\\\"name\\\":\\\"Shop\\\",\\\"label\\\":\\\"L\\\","
				+ "\\\"addresses\\\":[{\\\"lastname\\\":\\\"Li\\\",\\\"firstname\\\":\\\"Wei\\\",\\\"latitude\\\":\\\"30.5\\\","
				+ "\\\"businessHours\\\":\\\"08:00-12:00,\\\"}]}]\"}";
		List booths = Merchants.getMerchantsInOptions(reply, true);
		assertEquals(1, booths.size());
		Merchants m = (Merchants) booths.get(0);
		assertEquals("12", m.getId());
		assertNull(m.getFirstImg());
		MerchantsAddress a = m.getFirstAddress();
		// The contact name is lastname followed by firstname with nothing between them: Li + Wei.
		assertEquals("LiWei", a.getContactName());
		assertEquals("30.5", a.latitude);
		String[] hours = MerchantsAddress.getBusinessHours(a);
		assertEquals("08:00", hours[0]);
		assertEquals("12:00", hours[1]);
		// Hours of 08:00-12:00 with a trailing comma give the start, the end and -1 in the third
		// slot.
		assertEquals("-1", hours[2]);
		// A reply with no options field gives an empty list.
		assertEquals(0, Merchants.getMerchantsInOptions("{}", true).size());
	}
}
