package com.dalrator.sdk.tools;

import org.json.JSONObject;

/** Reads the server's "error" code from a response body; 0 or no code means success. */
public class AyResponseTool {

	public static int getErrorCode(String response) {
		try {
			return new JSONObject(response).optInt("error", 0);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean hasError(String response) {
		return getErrorCode(response) != 0;
	}
}
