package com.dalrator.sdk.engine.broker.requestprocessor;

import org.apache.http.HttpEntity;

/**
 * Sends the order built by MakeProductOrderTask (OrderSubmitItem.toJsonString) as a JSON body.
 */
public class Req_Make_product_Order extends Req_DefaultHeader {

	private String orderJson;

	public Req_Make_product_Order(String orderJson) {
		this.orderJson = orderJson;
	}

	@Override
	protected HttpEntity makeBody(Long transactionId) {
		return jsonBody(orderJson);
	}
}
