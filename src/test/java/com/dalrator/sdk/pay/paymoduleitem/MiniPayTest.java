/*
 * Checks under Robolectric that MiniPay refuses an order total below its minimum consumption and
 * accepts one equal to it.
 */
package com.dalrator.sdk.pay.paymoduleitem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class MiniPayTest {

	@Test
	public void anOrderBelowTheMinimumConsumptionIsRefused() {
		MiniPay miniPay = new MiniPay();
		miniPay.miniMoney = 30;
		miniPay.message = "满30元起送";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 29.99 against a minimum of 30 is one cent short, so the check is false; exactly 30 is
		// the boundary and passes.
		assertFalse(miniPay.checkMoneyIsEnough(activity, 29.99));
		assertTrue(miniPay.checkMoneyIsEnough(activity, 30));
	}
}
