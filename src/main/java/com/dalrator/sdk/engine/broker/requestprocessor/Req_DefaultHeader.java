package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Puts the app's headers (magic key, secret key, language, device key, gzip) on a request. Every
 * other Req_ class extends it and adds its body: form fields from addParams, or a JSON text from
 * makeBody. The caller then sends the request with MousekeTools.sendRequest.
 */
public class Req_DefaultHeader {

	/**
	 * @param transactionId the level the request is about; sent as the form field "transactionId"
	 *            when not null
	 */
	public void processHttpParams(HttpRequestBase request, Long transactionId) {
		Map headers = DalratorLoginAdapter.getWebViewHeaders();
		for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry header = (Map.Entry) it.next();
			request.setHeader((String) header.getKey(), (String) header.getValue());
		}
		HttpEntity body = makeBody(transactionId);
		if (body != null && request instanceof HttpEntityEnclosingRequestBase) {
			((HttpEntityEnclosingRequestBase) request).setEntity(body);
		}
	}

	protected HttpEntity makeBody(Long transactionId) {
		List params = new ArrayList();
		addParams(params);
		put(params, "transactionId", transactionId);
		return params.isEmpty() ? null : new UrlEncodedFormEntity(params, Consts.UTF_8);
	}

	protected void addParams(List params) {
	}

	// A null value leaves the field out.
	protected static void put(List params, String name, Object value) {
		if (value != null) {
			params.add(new BasicNameValuePair(name, String.valueOf(value)));
		}
	}

	protected static HttpEntity jsonBody(String json) {
		return json == null ? null : new StringEntity(json, ContentType.APPLICATION_JSON);
	}
}
