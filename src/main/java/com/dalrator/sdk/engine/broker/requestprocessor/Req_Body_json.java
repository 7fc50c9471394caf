package com.dalrator.sdk.engine.broker.requestprocessor;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Sends a JSON object as the body. A null object sends the headers only.
 */
public class Req_Body_json extends Req_DefaultHeader {

	private JSONObject json;

	public Req_Body_json(JSONObject json) {
		this.json = json;
	}

	@Override
	protected HttpEntity makeBody(Long transactionId) {
		return json == null ? null : jsonBody(json.toString());
	}
}
