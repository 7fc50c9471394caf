package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** The tags that link a product to others; upSellsTags names the services sold with it. */
public class MechantsLinkedTags implements Serializable {
	private static final long serialVersionUID = 1L;
	public String upSellsTags = "";

	/** Null when the text is not a JSON object. */
	public static MechantsLinkedTags getMechantsLinkedTags(String jsonStr) {
		try {
			JSONObject jo = new JSONObject(jsonStr);
			MechantsLinkedTags tags = new MechantsLinkedTags();
			tags.upSellsTags = jo.optString("upSellsTags", "");
			return tags;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
