package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.ui.module.userinfo.coupon.Coupon;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart of a new order: its lines (SuyunOrderProduct), the goods sum (subTotal), the shipping
 * and what is to be paid (total), with the coupons taken off.
 */
public class SuyunOrderCart {
	public List items;
	public List coupons;
	public double subTotal;
	public double shippingFee;
	public double total;

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		if (items != null)
			for (Object o : items)
				array.put(((SuyunOrderProduct) o).toJson());
		json.put("items", array);
		if (coupons != null) {
			JSONArray ids = new JSONArray();
			for (Object o : coupons)
				ids.put(((Coupon) o).id);
			json.put("coupons", ids);
		}
		json.put("subTotal", subTotal);
		json.put("shippingFee", shippingFee);
		json.put("total", total);
		return json;
	}
}
