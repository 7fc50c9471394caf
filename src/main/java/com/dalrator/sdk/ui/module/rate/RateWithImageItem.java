package com.dalrator.sdk.ui.module.rate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rating of a rating page: its text, the booth's reply, the urls of its pictures, the
 * visitor (the rater's user info as JSON) and when it was last changed.
 */
public class RateWithImageItem {
	private String message = "";
	private String reply = "";
	private String visitor = "";
	private String modifyTime = "";
	private List images = new ArrayList();

	static RateWithImageItem fromJson(JSONObject jo) {
		RateWithImageItem item = new RateWithImageItem();
		item.message = jo.optString("message");
		item.reply = jo.optString("reply");
		item.visitor = jo.optString("visitor");
		item.modifyTime = jo.optString("modifyTime");
		JSONArray images = jo.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++)
			item.images.add(images.optString(i));
		return item;
	}

	public String getMessage() {
		return message;
	}

	public String getReply() {
		return reply;
	}

	public String getVisitor() {
		return visitor;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public List getImages() {
		return images;
	}
}
