package com.dalrator.stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: delivery orders held for the carrier's paths (LogisticsPaths.orderBook) in the
 * stored form the shop's paths keep them in, for the tests of the carrier's screens while no shop
 * order store hands them over; each order is answered as the order lists read it.
 */
public final class HeldOrders {

	private HeldOrders() {
	}

	/** Holds these orders (live maps: a change shows in the next answer). */
	public static void hold(final List<Map> orders) {
		LogisticsPaths.orderBook = new LogisticsPaths.OrderBook() {
			public List<Map> orders() {
				return orders;
			}

			public Map answer(List<Map> chosen) {
				Map byNumber = new LinkedHashMap();
				for (Map order : chosen)
					byNumber.put(String.valueOf(order.get("orderSerialNumber")), order);
				return BackendServer.map("orders", byNumber);
			}
		};
	}

	/** Holds no order. */
	public static void release() {
		LogisticsPaths.orderBook = null;
	}

	/** The id of the account of this phone. */
	public static String accountId(String phone) {
		for (int n = 100001; n < 100100; n++) {
			Map account = BackendServer.accountById(n);
			if (account != null && phone.equals(account.get("phone")))
				return String.valueOf(account.get("id"));
		}
		return null;
	}
}
