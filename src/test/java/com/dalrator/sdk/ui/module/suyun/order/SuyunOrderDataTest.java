/*
 * Checks how the order data classes read server JSON: an order reply whose stops and lines are
 * JSON text inside JSON, joined to booths through a product and booth directory, and a checkStatus
 * reply with logged steps and photos.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android org.json implementation that the parsing code and these
 * fixtures use.
 */
@RunWith(RobolectricTestRunner.class)
public class SuyunOrderDataTest {

	/** An order reply as OrderResponseItem reads it, through the stops, lines and booths it names. */
	@Test
	public void orderReplyGivesStopsLinesAndBooths() throws Exception {
		JSONArray stops = new JSONArray("[{\"street\":\"A\",\"pathStep\":\"1\",\"latitude\":37.8},"
				+ "{\"street\":\"B\",\"pathStep\":\"2\",\"phone\":\"13800000000\"}]");
		// Quantity is sent as the string "12.5" and price as the number 3, so the assertions below
		// show which type each field keeps.
		JSONArray items = new JSONArray("[{\"id\":5,\"name\":\"小货车\",\"order\":{\"quantity\":\"12.5\",\"price\":3}}]");
		// addressJson and itemsJson hold JSON as strings, not arrays, so the reader must parse
		// them a second time. cloudDirectory maps product 5 to booth 9 and booth 9 to products 5
		// and 6.
		JSONObject order = new JSONObject().put("id", 1).put("orderSerialNumber", "N1")
				.put("addressJson", stops.toString()).put("itemsJson", items.toString())
				.put("cloudDirectory", "{\"byProduct\":{\"5\":\"9\"},\"byBooth\":{\"9\":[\"5\",\"6\"]}}")
				.put("notice", "买家已经评价");
		// Orders are keyed by serial number and each value is the order's JSON text. The directory
		// gives products and booths by id, which the order's ids are looked up in.
		JSONObject reply = new JSONObject()
				.put("directory", new JSONObject("{\"products\":{\"5\":{\"id\":5,\"name\":\"小货车\"}},"
						+ "\"booths\":{\"9\":{\"id\":9,\"name\":\"Shop\"}}}"))
				.put("orders", new JSONObject().put("N1", order.toString()));

		// getResponseOrders returns an untyped list, so each element is cast.
		OrderResponseItem item = (OrderResponseItem) OrderResponseItem.getResponseOrders(reply.toString()).get(0);
		List addresses = item.getAddresses();
		assertEquals(2, addresses.size());
		assertEquals("B", ((SuyunSingleAddressInfo) addresses.get(1)).street);
		assertEquals("2", ((SuyunSingleAddressInfo) addresses.get(1)).pathStep);
		// A delta of 0 asks for an exact match, which holds because 37.8 parses to the same double
		// on both sides.
		assertEquals(37.8, ((SuyunSingleAddressInfo) addresses.get(0)).latitude, 0);
		ResponseProduct line = (ResponseProduct) item.products.get(0);
		assertEquals("12.5", line.productOrder.quantity);
		assertEquals(3, line.productOrder.price, 0);
		// The booth name comes from the reply's directory, looked up by the id string "9".
		assertEquals("Shop", item.getBoothInfoById("9").getName());
		// Product 6 is not in the directory, so booth 9 holds product 5 only.
		assertEquals(1, ((OrderByBooth) item.getByBooths().get(0)).boothProducts.size());
		// With the false flag, the current booth's products come to one line, the same single
		// product 5.
		assertEquals(1, item.getCurrentBoothProduct(false).size());
		// The one notice string yields one notice, and with it in place hasRateTheBooth reports
		// true.
		assertEquals(1, item.notices.size());
		assertEquals(true, item.hasRateTheBooth());
	}

	/** The checkStatus reply: the driver's logged steps in order, the photos by stop, the state. */
	@Test
	public void checkStatusGivesStepTimesAndPhotos() {
		// Both step times are at pathStep 1 and the single historic is at pathStep 2, so steps and
		// photos are grouped separately.
		SuyunOrderCurrentState state = SuyunOrderCurrentState.getSuyunOrderCurrentState("{\"shippingStatus\":\"26\","
				+ "\"supportUser\":\"u2\",\"stepTimes\":[{\"shipmentStatus\":24,\"pathStep\":1,\"checkinDate\":\"100\"},"
				+ "{\"shipmentStatus\":26,\"pathStep\":1,\"checkinDate\":\"200\"}],"
				+ "\"historics\":[{\"pathStep\":2,\"images\":[{\"id\":\"7\",\"ts\":\"t\"}]}]}");
		// shippingStatus stays the string "26", while each step's shipmentStatus is read as the
		// int 26.
		assertEquals("26", state.shippingStatus);
		assertEquals(2, state.orderStepTimes.size());
		SuyunOrderStepTime last = (SuyunOrderStepTime) state.orderStepTimes.get(1);
		assertEquals(26, last.shipmentStatus);
		assertEquals("200", last.checkinDate);
		StepHistoric historic = (StepHistoric) state.historics.get(0);
		assertEquals(2, historic.pathStep);
		assertEquals("7", ((OrderImage) historic.imgs.get(0)).id);
		// The reply names a supportUser, yet suyunRelatedUser is expected to stay null.
		assertNull(state.suyunRelatedUser);
		// A reply that is not JSON leaves no steps, not a failure.
		assertEquals(0, SuyunOrderCurrentState.getSuyunOrderCurrentState("x").orderStepTimes.size());
	}

}
