package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Applies an operation such as "cancelOrder" to a shop order.
 */
public class Req_Operation_Goods extends Req_DefaultHeader {

	private String orderKey;
	private String operation;

	public Req_Operation_Goods(String orderKey, String operation) {
		this.orderKey = orderKey;
		this.operation = operation;
	}

	@Override
	protected void addParams(List params) {
		put(params, "orderKey", orderKey);
		put(params, "operation", operation);
	}
}
