package com.dalrator.sdk.helpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A coupon of the coupon list: its texts, how many may be used (number) and have been
 * (usedNumber), and when it ends (couponUseEndTime, seconds since the epoch, as text; endDate is
 * the date shown).
 */
public class OldCoupon {
	private long id;
	private String title;
	private String subtitle;
	private String couponKey;
	private String couponUseEndTime;
	private String endDate;
	private String modifyTime;
	private int number;
	private int usedNumber;
	public boolean hasUsed = false;

	/** The coupons of a JSON array; an entry that is not an object is skipped, unreadable text gives none. */
	public static List getCouponsFromJson(String json) {
		List coupons = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				OldCoupon c = new OldCoupon();
				c.id = jo.optLong("id");
				c.title = jo.optString("title", "");
				c.subtitle = jo.optString("subtitle", "");
				c.couponKey = jo.optString("couponKey", "");
				c.couponUseEndTime = jo.optString("couponUseEndTime", "0");
				c.endDate = jo.optString("endDate", "");
				c.modifyTime = jo.optString("modifyTime", "0");
				c.number = jo.optInt("number", 0);
				c.usedNumber = jo.optInt("usedNumber", 0);
				coupons.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coupons;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getCouponKey() {
		return couponKey;
	}

	public String getCouponUseEndTime() {
		return couponUseEndTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public int getNumber() {
		return number;
	}

	public int getUsedNumber() {
		return usedNumber;
	}

	public void setUsedNumber(int usedNumber) {
		this.usedNumber = usedNumber;
	}
}
