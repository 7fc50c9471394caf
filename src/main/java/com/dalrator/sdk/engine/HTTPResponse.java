package com.dalrator.sdk.engine;

/**
 * The reply a task hands to its UserResponseListener: the body text of the server's answer.
 */
public class HTTPResponse {

	private String responseData;

	public HTTPResponse(String responseData) {
		this.responseData = responseData;
	}

	public String getResponseData() {
		return responseData;
	}
}
