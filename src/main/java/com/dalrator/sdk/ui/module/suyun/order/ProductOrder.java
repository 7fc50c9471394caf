package com.dalrator.sdk.ui.module.suyun.order;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "order" part of a product bought in an order: how many (for freight, the kilometres) and at
 * what unit price.
 */
public class ProductOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public String quantity = "0";
	public double price;

	/** Text that is not JSON gives quantity "0" and price 0. */
	public static ProductOrder getProductOrder(String json) {
		ProductOrder productOrder = new ProductOrder();
		try {
			JSONObject jo = new JSONObject(json);
			productOrder.quantity = jo.optString("quantity", "0");
			productOrder.price = jo.optDouble("price", 0);
		} catch (Exception e) {
		}
		return productOrder;
	}
}
