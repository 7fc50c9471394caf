/*
 * Checks that a gift card parsed from the app's settings JSON lands in SpotLiveEngine.giftCards.
 * It also checks that the card, turned into Goods by TopUpModule.getGoods, is charged its price
 * string rather than its value.
 */
package com.dalrator.sdk.ui.module.clean;

import static org.junit.Assert.assertEquals;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopUpModuleTest {

	/** A gift card of the app's settings is bought as one goods of its sku, for its price. */
	@Test
	public void serverGiftCardIsBoughtForItsPrice() throws Exception {
		// One card, g1, with price "50.5" as a string and value 55 as a number. The two differ, so
		// each assertion shows which field a step uses.
		JsonParser.getDataFromQrcode("{\"appAssets\":{\"giftCard\":{\"g1\":{\"name\":\"Card\",\"sku\":\"s1\","
				+ "\"price\":\"50.5\",\"currency\":\"RMB\",\"value\":55}}}}");
		assertEquals(1, SpotLiveEngine.giftCards.size());
		GiftCard card = (GiftCard) SpotLiveEngine.giftCards.get(0);
		assertEquals(55.0, card.getValue(), 0);
		ShoppingPeople people = ShoppingPeople.initShoppingInstance(RuntimeEnvironment.getApplication());
		people.addSingleShopToBuyShops(TopUpModule.getGoods(card));
		// The basket total is the price, 50.5, not the value, 55.
		assertEquals(50.5, people.getPriceForBuyShops(), 0.001);
		// In the goods JSON, the sku becomes goodsSerialnumber and the name becomes goodsName.
		JSONObject goods = Goods.getGoodsJson((Goods) people.getBuyShops().get(0));
		assertEquals("s1", goods.getString("goodsSerialnumber"));
		assertEquals("Card", goods.getString("goodsName"));
	}
}
