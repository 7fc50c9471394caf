package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Asks the shop for an order number for the given order description.
 */
public class Req_Get_Goods_Order extends Req_DefaultHeader {

	private String order;

	public Req_Get_Goods_Order(String order) {
		this.order = order;
	}

	@Override
	protected void addParams(List params) {
		put(params, "order", order);
	}
}
