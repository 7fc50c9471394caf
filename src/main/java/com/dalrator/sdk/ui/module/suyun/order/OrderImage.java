package com.dalrator.sdk.ui.module.suyun.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo stored with an order (pimg): its id and timestamp make its URL.
 */
public class OrderImage {
	public String id;
	public String ts;

	/** The images of a JSON array; a bad entry ends the reading. */
	public static List getOrderImages(JSONArray array) {
		List images = new ArrayList();
		if (array == null)
			return images;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				OrderImage image = new OrderImage();
				image.id = jo.optString("id", null);
				image.ts = jo.optString("ts", null);
				images.add(image);
			}
		} catch (Exception e) {
		}
		return images;
	}
}
