/*
 * Checks that Coupon.getCoupon reads a JSON array into the list of a holder Coupon, and that
 * canUse(now) accepts only coupons not marked used whose endTime, when given, lies after now. Text
 * that isn't JSON gives an empty list.
 */
package com.dalrator.sdk.ui.module.userinfo.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Test
	public void onlyUnusedCouponsNotPastTheirEndCanBeUsed() {
		// now is in milliseconds, while the endTime values below are in seconds: 1800000000 falls
		// after it and 1600000000 before it.
		long now = 1700000000000L;
		Coupon all = Coupon.getCoupon("[{\"id\":\"1\",\"title\":\"a\",\"value\":20,\"endTime\":1800000000},"
				+ "{\"id\":\"2\",\"value\":5,\"used\":1},{\"id\":\"3\",\"value\":5,\"endTime\":1600000000},"
				+ "{\"id\":\"4\",\"value\":8}]");
		assertEquals(4, all.list.size());
		Coupon first = (Coupon) all.list.get(0);
		assertEquals(20.0, first.value, 0);
		assertTrue(first.canUse(now));
		assertFalse(((Coupon) all.list.get(1)).canUse(now));
		assertFalse(((Coupon) all.list.get(2)).canUse(now));
		assertTrue(((Coupon) all.list.get(3)).canUse(now));
		assertEquals(0, Coupon.getCoupon("no coupons").list.size());
	}
}
