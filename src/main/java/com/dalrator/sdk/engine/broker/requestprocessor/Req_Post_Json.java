/*
 * Sends the transaction's id and parent id as a JSON body instead of form fields; the
 * transactionId passed to makeBody is not used.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the transaction's ids as a JSON body: { "transactionId" : ..., "parentId" : ... }.
 */
public class Req_Post_Json extends Req_DefaultHeader {

	private AyTransaction transaction;

	public Req_Post_Json(AyTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	protected HttpEntity makeBody(Long transactionId) {
		JSONObject json = new JSONObject();
		try {
			json.put("transactionId", transaction.getTransactionId());
			// A null value makes put drop the key, so no parentId is sent for a level without one.
			json.put("parentId", transaction.getParentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBody(json.toString());
	}
}
