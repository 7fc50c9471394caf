/*
 * Builds the form fields of a carrier order request after the default headers.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Takes, drops or lists carrier orders. page is sent as given, -1 included.
 */
public class Req_Order_allocation extends Req_DefaultHeader {

	private String orderNumber;
	private String operation;
	private String status;
	private int page;

	public Req_Order_allocation(String orderNumber, String operation, String status, int page) {
		this.orderNumber = orderNumber;
		this.operation = operation;
		this.status = status;
		this.page = page;
	}

	@Override
	protected void addParams(List params) {
		put(params, "orderNumber", orderNumber);
		put(params, "operation", operation);
		put(params, "status", status);
		// An int page is boxed and never null, so this field is always in the form; the string
		// fields above drop out when null.
		put(params, "page", page);
	}
}
