package com.dalrator.sdk.ui.module.userinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One system message of the read-reviews reply: when it was made (unix seconds) and its text.
 * A message whose review is empty has not been answered yet.
 */
public class SysMessage {
	public String create = "";
	public String review = "";

	/**
	 * Reads the "reviews" array of the reply; a bad reply gives the messages read so far.
	 */
	public static List getSysMessagelist(String response) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONObject(response).getJSONArray("reviews");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				SysMessage msg = new SysMessage();
				msg.create = json.optString("create");
				msg.review = json.optString("review");
				list.add(msg);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
