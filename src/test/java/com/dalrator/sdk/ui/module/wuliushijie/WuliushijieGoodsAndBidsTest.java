/*
 * Checks, without screens, the steps that posting goods and bidding rest on.
 * WuliushijieTools.getGoodsJson turns form values and picked stops into product JSON, which
 * MerchantsProduct and the tool's attribute and address readers read back.
 * WuliushijieGoodsBid.getGoodsBids orders bids by price, and WuliushijieBidding.getBidPrice parses
 * a typed price. hasRenzheng answers from the user's audit state.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WuliushijieGoodsAndBidsTest {

	/**
	 * Form values in the order getGoodsJson takes them: the name at 0, start and end at 1 and 2
	 * (these become metaKeywords and the stops' streets), the vehicle type at 3 (read back as
	 * CARTYPE), and the weight in tons at 8.
	 */
	static String[] goods(String name, String tons) {
		return new String[] { name, "北京", "上海", "厢式货车", "明天", "12", "3", "", tons };
	}

	/** The start and end as the place search hands them over: the start at its position. */
	static SuyunSingleAddressInfo[] stops() {
		// Only the start gets a position; the end keeps default coordinates, and the test reads
		// back only the start's longitude.
		SuyunSingleAddressInfo[] stops = { new SuyunSingleAddressInfo(), new SuyunSingleAddressInfo() };
		stops[0].latitude = 39.9042;
		stops[0].longitude = 116.4074;
		return stops;
	}

	/** A shipper's posted goods reads back on the drivers' screens: route with its positions, OTHERINFO and weight in kg. */
	@Test
	public void postedGoodsIsReadByTheDriversScreens() throws Exception {
		JSONObject posted = WuliushijieTools.getGoodsJson(goods("钢材", "2.5"), stops(), 7);
		assertEquals(WuliushijieTools.startTag + "北京-" + WuliushijieTools.endTag + "上海", posted.getString("metaKeywords"));
		MerchantsProduct product = MerchantsProduct.getMerchantsProduct(posted);
		assertEquals("厢式货车", WuliushijieTools.getResultOfAttr(product, WuliushijieTools.attr_other, "CARTYPE"));
		assertEquals("", WuliushijieTools.getResultOfAttr(product, WuliushijieTools.attr_other, "MILEAGE"));
		List stops = WuliushijieTools.getAddressListFromProduct(product);
		assertEquals(2, stops.size());
		assertEquals("上海", ((SuyunSingleAddressInfo) stops.get(1)).street);
		assertEquals(116.4074, ((SuyunSingleAddressInfo) stops.get(0)).longitude, 0);
		// The weight is kept in kg: 2.5 tons × 1000 = 2500.
		assertEquals(2500d, product.getWeight(), 0);

		// getGoodsJson returns null rather than throwing for an empty name, a weight of 0, or a
		// weight that isn't a number.
		assertNull(WuliushijieTools.getGoodsJson(goods("", "2.5"), stops(), 7));
		assertNull(WuliushijieTools.getGoodsJson(goods("钢材", "0"), stops(), 7));
		assertNull(WuliushijieTools.getGoodsJson(goods("钢材", "两吨"), stops(), 7));
	}

	/** Bids come cheapest first; a bid price must be a number above 0; only audited drivers bid. */
	@Test
	public void bidsAndBidPrices() {
		// Prices 800 (a), 650.5 (b) and 700 (c) come back as b, c, a, cheapest first.
		List bids = WuliushijieGoodsBid.getGoodsBids(
				"[{\"id\":\"a\",\"price\":800},{\"id\":\"b\",\"price\":650.5},{\"id\":\"c\",\"price\":700}]");
		assertEquals("b", ((WuliushijieGoodsBid) bids.get(0)).id);
		assertEquals("a", ((WuliushijieGoodsBid) bids.get(2)).id);
		// Input that isn't JSON yields an empty list, not an exception.
		assertEquals(0, WuliushijieGoodsBid.getGoodsBids("not json").size());

		// getBidPrice trims spaces and returns 0 for a negative or non-numeric price, so 0 marks a
		// refused price.
		assertEquals(350.5, WuliushijieBidding.getBidPrice(" 350.5 "), 0);
		assertEquals(0, WuliushijieBidding.getBidPrice("-3"), 0);
		assertEquals(0, WuliushijieBidding.getBidPrice("abc"), 0);

		UserInfo driver = new UserInfo();
		driver.setAuditState(UserInfo.auditState_waiting_for_review);
		assertFalse(WuliushijieTools.hasRenzheng(driver));
		driver.setAuditState(UserInfo.auditState_review_succeed);
		assertTrue(WuliushijieTools.hasRenzheng(driver));
		// A null user counts as not audited.
		assertFalse(WuliushijieTools.hasRenzheng(null));
	}
}
