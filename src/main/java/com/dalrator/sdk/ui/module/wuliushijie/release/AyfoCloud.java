package com.dalrator.sdk.ui.module.wuliushijie.release;

import org.json.JSONObject;

/** The app's cloud settings ("cloud" of the app info), kept as given. */
public class AyfoCloud {
	public JSONObject cloud;

	/** Null when the text is not a JSON object. */
	public static AyfoCloud getAyfoCloud(String jsonStr) {
		try {
			AyfoCloud ayfoCloud = new AyfoCloud();
			ayfoCloud.cloud = new JSONObject(jsonStr);
			return ayfoCloud;
		} catch (Exception e) {
			return null;
		}
	}
}
