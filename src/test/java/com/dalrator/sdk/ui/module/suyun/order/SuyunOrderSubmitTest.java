/*
 * Builds a new order as the app sends it and checks its JSON: the cart's total and lines, the
 * numbered stops taken through a SuyunRoute, and the options. It also checks that OrderOptions and
 * SuyunRoute read their own JSON back.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalrator.sdk.ui.module.suyun.SuyunRoute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuyunOrderSubmitTest {

	/** A new order as sent: the cart with its lines, the numbered stops and the options. */
	@Test
	public void submitJsonCarriesCartStopsAndOptions() throws Exception {
		// One cart line for product 5: 2 units with a subtotal of 19.
		SuyunOrderProduct line = new SuyunOrderProduct();
		line.pid = 5;
		line.quantity = 2;
		line.subTotal = 19;
		SuyunOrderCart cart = new SuyunOrderCart();
		List lines = new ArrayList();
		lines.add(line);
		cart.items = lines;
		// The cart's figures add up: subtotal 19 plus a shipping fee of 1 gives the total 20
		// asserted below.
		cart.subTotal = 19;
		cart.shippingFee = 1;
		cart.total = 20;
		SuyunRoute route = new SuyunRoute();
		List stops = new ArrayList();
		SuyunSingleAddressInfo stop = new SuyunSingleAddressInfo();
		stop.street = "A";
		stop.pathStep = "1";
		stops.add(stop);
		// The stops go through the route and come back with getRoute, as the order screen hands
		// them over.
		route.setRoute(stops);
		OrderSubmitItem item = new OrderSubmitItem();
		item.setCart(cart);
		item.setAddresses(route.getRoute());
		// The options are a JSON object keyed by OrderOptions' own constants, so getOrderOptions
		// can read them back.
		item.setOptions(new JSONObject().put(OrderOptions.key_time, "立即用车"));
		item.setPaymentMode(1);

		// toJsonString output is parsed again, so the checks run on what would actually be sent.
		JSONObject json = new JSONObject(item.toJsonString());
		assertEquals(20, json.getJSONObject("cart").getDouble("total"), 0);
		assertEquals(5, json.getJSONObject("cart").getJSONArray("items").getJSONObject(0).getInt("pid"));
		assertEquals("1", json.getJSONArray("addresses").getJSONObject(0).getString("pathStep"));
		assertEquals("立即用车", OrderOptions.getOrderOptions(json.getJSONObject("options").toString()).time);
		// Text that is not JSON gives null rather than an exception.
		assertNull(OrderOptions.getOrderOptions("not json"));
		// A route serialised by toJsonString can be read back by getSuyunRoute.
		assertNotNull(SuyunRoute.getSuyunRoute(route.toJsonString()));
	}
}
