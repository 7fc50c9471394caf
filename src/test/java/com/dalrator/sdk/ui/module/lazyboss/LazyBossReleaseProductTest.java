package com.dalrator.sdk.ui.module.lazyboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrator.sdk.tools.merchants.MerchantsAttributes;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyBossReleaseProductTest {

	static String[] product(String price, String loosePrice, String stock) {
		return new String[] { "矿泉水", price, loosePrice, stock, "" };
	}

	/**
	 * A product sold loose too is released as a 整件 and a 零拣 variant, which the product rows
	 * tell apart by isLingshou; prices must be numbers above 0 and the stock a whole number.
	 */
	@Test
	public void loosePriceMakesTheLingshouVariant() throws Exception {
		JSONObject json = LazyBossReleaseProductModule.getProductJson(product("48", "2.5", "100"), 3, null);
		assertEquals(48d, json.getDouble("price"), 0);
		List variants = MerchantsAttributes.getMerchantsAttributes(json.getString("inventory"));
		assertEquals(2, variants.size());
		assertFalse(LazyBossReleaseProductModule.isLingshou((MerchantsAttributes) variants.get(0)));
		assertTrue(LazyBossReleaseProductModule.isLingshou((MerchantsAttributes) variants.get(1)));
		assertFalse(LazyBossReleaseProductModule.getProductJson(product("48", "", "100"), 3, null).has("inventory"));

		assertNull(LazyBossReleaseProductModule.getProductJson(product("0", "", "100"), 3, null));
		assertNull(LazyBossReleaseProductModule.getProductJson(product("48", "0", "100"), 3, null));
		assertNull(LazyBossReleaseProductModule.getProductJson(product("48", "", "十"), 3, null));
	}
}
