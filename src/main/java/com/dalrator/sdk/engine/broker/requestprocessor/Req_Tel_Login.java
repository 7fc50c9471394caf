package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Logs in by phone with a password or an SMS code; with the phone alone it asks for an SMS code.
 * A null password or code is left out.
 */
public class Req_Tel_Login extends Req_DefaultHeader {

	private String phone;
	private String password;
	private String code;

	public Req_Tel_Login(String phone) {
		this.phone = phone;
	}

	public Req_Tel_Login(String phone, String password, String code) {
		this.phone = phone;
		this.password = password;
		this.code = code;
	}

	@Override
	protected void addParams(List params) {
		put(params, "phone", phone);
		put(params, "password", password);
		put(params, "code", code);
	}
}
