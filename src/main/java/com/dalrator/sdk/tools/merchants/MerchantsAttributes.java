package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One variant (value set) of a product: its id, the quantity in stock and its attributes
 * ("attrs"), as in the inventory's "other" list and the product's "valueSet".
 */
public class MerchantsAttributes implements Serializable {
	private static final long serialVersionUID = 1L;
	int valueSetId;
	int quantity;
	List attributeList;

	public int getValueSetId() {
		return valueSetId;
	}

	public int getQuantity() {
		return quantity;
	}

	public List getAttributeList() {
		return attributeList;
	}

	/** Null when the text is not a JSON object. */
	public static MerchantsAttributes getSingleMerchantsAttributes(String jsonStr) {
		try {
			return getMerchantsAttributes(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The variants of a JSON array; an empty list for text that is not one. */
	public static List getMerchantsAttributes(String jsonArrayStr) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(jsonArrayStr);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (jo != null) {
					list.add(getMerchantsAttributes(jo));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static MerchantsAttributes getMerchantsAttributes(JSONObject jo) {
		MerchantsAttributes attrs = new MerchantsAttributes();
		attrs.valueSetId = jo.optInt("id", -1);
		attrs.quantity = jo.optInt("quantity", 0);
		attrs.attributeList = MerchantsAttribute.getMerchantsAttributeList(jo.optJSONArray("attrs"));
		return attrs;
	}
}
