package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One attribute of a product variant: its label ("label", or "key" as in the inventory's attrs),
 * its value and value name, its unit (description) and type ("60" carries the price, "1050" is
 * picked from the options list).
 */
public class MerchantsAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	public String attrId;
	public String label;
	public String description;
	public String type;
	public String value;
	public String valueName;
	List attributeList;

	public List getAttributeList() {
		return attributeList;
	}

	static MerchantsAttribute getMerchantsAttribute(JSONObject jo) {
		MerchantsAttribute a = new MerchantsAttribute();
		a.attrId = jo.optString("attrId", "");
		a.label = jo.has("label") ? jo.optString("label") : jo.optString("key", "");
		a.description = jo.optString("description", "");
		a.type = jo.optString("type", "");
		a.value = jo.optString("value", "");
		a.valueName = jo.optString("valueName", "");
		a.attributeList = getMerchantsAttributeList(jo.optJSONArray("options"));
		return a;
	}

	/** An empty list for a null array; entries that are not objects are skipped. */
	static List getMerchantsAttributeList(JSONArray ja) {
		List list = new ArrayList();
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			if (jo != null) {
				list.add(getMerchantsAttribute(jo));
			}
		}
		return list;
	}
}
