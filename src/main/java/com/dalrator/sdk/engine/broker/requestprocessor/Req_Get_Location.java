/*
 * Sends the order number, user id and transporter id as form fields after the default headers.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Asks where the transporter of an order is.
 */
public class Req_Get_Location extends Req_DefaultHeader {

	private String orderNumber;
	private String userId;
	private String transporterId;

	public Req_Get_Location(String orderNumber, String userId, String transporterId) {
		this.orderNumber = orderNumber;
		this.userId = userId;
		this.transporterId = transporterId;
	}

	@Override
	protected void addParams(List params) {
		// Each null value is left out of the form rather than sent empty.
		put(params, "orderNumber", orderNumber);
		put(params, "userId", userId);
		put(params, "transporterId", transporterId);
	}
}
