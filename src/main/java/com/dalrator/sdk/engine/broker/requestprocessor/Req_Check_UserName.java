package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Asks whether a phone number is free to register (and has a code sent to it).
 */
public class Req_Check_UserName extends Req_DefaultHeader {

	private String phone;

	public Req_Check_UserName(String phone) {
		this.phone = phone;
	}

	@Override
	protected void addParams(List params) {
		put(params, "phone", phone);
	}
}
