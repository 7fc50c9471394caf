package com.dalrator.sdk.ui.module.suyun.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of an order's notice (its history of notices): when and what.
 */
public class OrderNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	public String date;
	public String content;

	/**
	 * A JSON array gives one notice per entry; any other non-empty text is one notice with that
	 * text.
	 */
	public static List getOrderNotices(String notice) {
		List notices = new ArrayList();
		if (notice == null || notice.equals("") || notice.equals("null"))
			return notices;
		try {
			JSONArray array = new JSONArray(notice);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				OrderNotice orderNotice = new OrderNotice();
				if (jo == null) {
					orderNotice.content = array.optString(i);
				} else {
					orderNotice.date = jo.optString("date", null);
					orderNotice.content = jo.optString("content", null);
				}
				notices.add(orderNotice);
			}
		} catch (Exception e) {
			OrderNotice orderNotice = new OrderNotice();
			orderNotice.content = notice;
			notices.add(orderNotice);
		}
		return notices;
	}
}
