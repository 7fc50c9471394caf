package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONObject;

/**
 * The options of a freight order as the order form writes them: when the car is wanted, the
 * special demands and the user's message.
 */
public class OrderOptions {
	public static final String key_time = "用车时间";
	public static final String key_demand = "特殊需求";
	public static final String key_message = "用户备注";

	public String time;
	public String demand;
	public String message;

	/** Null when options is not JSON; an absent key leaves its field null. */
	public static OrderOptions getOrderOptions(String options) {
		try {
			JSONObject jo = new JSONObject(options);
			OrderOptions orderOptions = new OrderOptions();
			orderOptions.time = jo.optString(key_time, null);
			orderOptions.demand = jo.optString(key_demand, null);
			orderOptions.message = jo.optString(key_message, null);
			return orderOptions;
		} catch (Exception e) {
			return null;
		}
	}
}
