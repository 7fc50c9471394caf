package com.dalrator.sdk.engine.levelhandler;

/**
 * A server reply: resultCode 0 means the request went through (HTTP 200), any other value is the
 * HTTP status, or -1 when no reply came back. content is the reply body, or null.
 */
public class AyResponse {

	private int resultCode;
	private String content;

	public AyResponse(int resultCode, String content) {
		this.resultCode = resultCode;
		this.content = content;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getContent() {
		return content;
	}
}
