/*
 * Parses group price tiers, each with an id, a group price, a qtyAbove count and the group's id
 * and name, from either one JSON object string or a JSON array string.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.MousekeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsGroupPricing implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public double groupPrice;
	public int qtyAbove;
	public int groupId;
	public String groupName;

	public static MerchantsGroupPricing getMerchantsGroupPricing(String jsonStr) {
		MerchantsGroupPricing merchantsGroupPricing = new MerchantsGroupPricing();
		// When MousekeTools.isJsonString rejects the input, an instance with zero and null fields
		// is returned instead of null.
		if (!MousekeTools.isJsonString(jsonStr))
			return merchantsGroupPricing;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.has("id"))
				merchantsGroupPricing.id = jo.getInt("id");
			if (jo.has("groupPrice"))
				merchantsGroupPricing.groupPrice = jo.getDouble("groupPrice");
			if (jo.has("qtyAbove"))
				merchantsGroupPricing.qtyAbove = jo.getInt("qtyAbove");
			if (jo.has("groupId"))
				merchantsGroupPricing.groupId = jo.getInt("groupId");
			if (jo.has("groupName"))
				merchantsGroupPricing.groupName = jo.getString("groupName");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantsGroupPricing;
	}

	/**
	 * Each element is built field by field and added only after all its keys are read, so a
	 * JSONException on any key drops that element and every later one while keeping the earlier
	 * ones. Example: for the two tiers in the MerchantsPricing sample, a bad groupPrice in the
	 * second leaves a one-element list.
	 */
	public static List getMerchantsGroupPricings(String jsonStr) {
		List products = new ArrayList();
		try {
			JSONArray ja = new JSONArray(jsonStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = (JSONObject) ja.opt(i);
				MerchantsGroupPricing merchantsGroupPricing = new MerchantsGroupPricing();
				if (jsonObject.has("id"))
					merchantsGroupPricing.id = jsonObject.getInt("id");
				if (jsonObject.has("groupPrice"))
					merchantsGroupPricing.groupPrice = jsonObject.getDouble("groupPrice");
				if (jsonObject.has("qtyAbove"))
					merchantsGroupPricing.qtyAbove = jsonObject.getInt("qtyAbove");
				if (jsonObject.has("groupId"))
					merchantsGroupPricing.groupId = jsonObject.getInt("groupId");
				if (jsonObject.has("groupName"))
					merchantsGroupPricing.groupName = jsonObject.getString("groupName");
				products.add(merchantsGroupPricing);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

}
