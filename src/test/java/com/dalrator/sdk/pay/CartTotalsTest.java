/*
 * Robolectric test of the cart totals in ShoppingPeople: the goods sum is each price times its
 * count, and postage is charged once as the largest single shipping fee.
 */
package com.dalrator.sdk.pay;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrator.sdk.engine.SpotLiveEngine;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartTotalsTest {

	private static Goods goods(String price, int num, String shippingFee) {
		Goods goods = new Goods();
		goods.setGoodsPrice(price);
		goods.setGoodsNum(num);
		goods.setGoodsShippingFee(shippingFee);
		return goods;
	}

	@Test
	public void anOrderPaysItsGoodsAndTheHighestPostageOnce() {
		Context context = RuntimeEnvironment.getApplication();
		// Gives the engine its "next_ui" preferences before the cart instance is created.
		SpotLiveEngine.userInfo = context.getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		ShoppingPeople people = ShoppingPeople.initShoppingInstance(context);
		people.addShopsToBuyShops(Arrays.asList(goods("12.5", 2, "5"), goods("3", 1, "8")));
		// 12.5 × 2 + 3 × 1 = 28.
		assertEquals(28.0, people.getPriceForBuyShops(), 0.001);
		// Postage is the larger fee, 8, not 5 + 8 = 13.
		assertEquals(8.0, people.getTotalMoneyForPostageOfBuyShops(), 0.001);
	}
}
