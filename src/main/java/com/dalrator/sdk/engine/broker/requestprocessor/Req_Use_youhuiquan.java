package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Uses a coupon. The coupon list request goes to the same URL without a key.
 */
public class Req_Use_youhuiquan extends Req_DefaultHeader {

	private String couponKey;

	public Req_Use_youhuiquan(String couponKey) {
		this.couponKey = couponKey;
	}

	@Override
	protected void addParams(List params) {
		put(params, "couponKey", couponKey);
	}
}
