package com.dalrator.sdk.ui.module.userinfo.coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A coupon of the user ("coupons" of the user info): what it takes off an order (value), until
 * when (endTime, unix seconds, 0 for no end) and whether it has been used. The Coupon that
 * getCoupon builds from the whole "coupons" array holds them in list.
 */
public class Coupon {
	public String id = "";
	public String title = "";
	public double value;
	public long endTime;
	public boolean used;
	public List list = new ArrayList();

	/** The user's coupons from the "coupons" JSON array; a bad entry ends the reading. */
	public static Coupon getCoupon(String json) {
		Coupon all = new Coupon();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				Coupon c = new Coupon();
				c.id = jo.optString("id");
				c.title = jo.optString("title");
				c.value = jo.optDouble("value", 0);
				c.endTime = jo.optLong("endTime", 0);
				c.used = jo.optInt("used", 0) == 1;
				all.list.add(c);
			}
		} catch (Exception e) {
		}
		return all;
	}

	/** Unused and not past its end at the given time (milliseconds). */
	public boolean canUse(long nowMillis) {
		return !used && (endTime == 0 || endTime * 1000L > nowMillis);
	}
}
