package com.dalrator.sdk.engine;

/**
 * Gets a task's reply; the response is null when the network could not be reached.
 */
public interface UserResponseListener {
	void getResponse(HTTPResponse response);
}
