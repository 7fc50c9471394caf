/*
 * Checks the coupon list's two views: a coupon with one use and an end time a day away is shown by
 * notifyList(1), is gone from that list once UseCouponTask reports success, and is shown by
 * notifyList(2).
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.helpers.OldCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponsModuleTest {

	@Test
	public void aCouponUsedUpLeavesTheUsableTabForTheUsedOne() {
		CouponsModule module = new CouponsModule(RuntimeEnvironment.getApplication());
		module.couponListAdapter = module.new CouponListAdapter();
		long tomorrow = System.currentTimeMillis() / 1000 + 86400;
		module.oldCoupons = OldCoupon.getCouponsFromJson("[{\"id\":1,\"couponKey\":\"k\",\"couponUseEndTime\":\""
				+ tomorrow + "\",\"number\":1,\"usedNumber\":0}]");
		module.notifyList(1);
		assertEquals(1, module.showCoupons.size());
		// Calls onPostExecute directly with code 0 and an ok result, as if the use request had
		// come back.
		module.new UseCouponTask((OldCoupon) module.oldCoupons.get(0)).onPostExecute(new AyResponse(0, "{\"result\":\"ok\"}"));
		assertEquals(0, module.showCoupons.size());
		module.notifyList(2);
		assertEquals(1, module.showCoupons.size());
	}
}
