package com.dalrator.sdk.tools.collection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value the user keeps on the server, first made for the ride-sharing (顺风车) driver: a
 * group (key), the label of the value in it, the value and a status code; as JSON
 * {"key","label","value","status","operation"}.
 */
public class ShunfengcheCollection {
	static final String KEY_CAR_NUMBER = "司机车牌号";
	static final String LABEL_CAR_NUMBER = "车牌号";
	static final String KEY_CAR_TYPE = "司机车型";
	static final String LABEL_CAR_TYPE = "车型";
	static final String KEY_DRIVER_STATE = "司机状态";
	static final String LABEL_TAKE_ORDERS = "是否接单";
	static final String LABEL_RETURN_EMPTY = "是否返空";
	static final String LABEL_DESTINATION = "目的地";
	static final String KEY_LAZYBOSS_FAVORITE = "懒掌柜收藏";
	static final String LABEL_BOOTH_FAVORITE = "收藏商家";
	static final String LABEL_PRODUCT_FAVORITE = "收藏商品";
	static final String KEY_SAPE = "服装定制";

	private String key = "";
	private String label = "";
	private String value = "";
	private int status = 0;
	private String operation = "";

	private static ShunfengcheCollection make(String key, String label, String value, int status, String operation) {
		ShunfengcheCollection c = new ShunfengcheCollection();
		c.key = key;
		c.label = label;
		c.value = value;
		c.status = status;
		c.operation = operation;
		return c;
	}

	public static ShunfengcheCollection getDriverCarNumberCollection(String carNumber, String operation) {
		return make(KEY_CAR_NUMBER, LABEL_CAR_NUMBER, carNumber, 0, operation);
	}

	public static ShunfengcheCollection getDriverCarTypeCollection(String carType, String operation) {
		return make(KEY_CAR_TYPE, LABEL_CAR_TYPE, carType, 0, operation);
	}

	/**
	 * 接单 / 不接单 set 是否接单 to 1 / 0; 专车 / 返空 set 是否返空 to 0 / 1. Null for any other value.
	 */
	public static ShunfengcheCollection getDriverStateCollectionWithValue(String value, String operation) {
		if ("接单".equals(value) || "不接单".equals(value)) {
			return make(KEY_DRIVER_STATE, LABEL_TAKE_ORDERS, value, "接单".equals(value) ? 1 : 0, operation);
		}
		if ("专车".equals(value) || "返空".equals(value)) {
			return make(KEY_DRIVER_STATE, LABEL_RETURN_EMPTY, value, "返空".equals(value) ? 1 : 0, operation);
		}
		return null;
	}

	/** Where the driver returns to when he drives back empty. */
	public static ShunfengcheCollection getFankongCollectionWithAddress(String address, String operation) {
		return make(KEY_DRIVER_STATE, LABEL_DESTINATION, address, 0, operation);
	}

	/** ids: the comma-separated ids of the user's favorite booths. */
	public static ShunfengcheCollection getLazyBossBoothFavoriteCollection(String ids, String operation) {
		return make(KEY_LAZYBOSS_FAVORITE, LABEL_BOOTH_FAVORITE, ids, 0, operation);
	}

	/** ids: the comma-separated ids of the user's favorite products. */
	public static ShunfengcheCollection getLazyBossProductFavoriteCollection(String ids, String operation) {
		return make(KEY_LAZYBOSS_FAVORITE, LABEL_PRODUCT_FAVORITE, ids, 0, operation);
	}

	/** value: the JSON of the user's tailoring measures. */
	public static ShunfengcheCollection getSAPECollection(String value, String operation) {
		return make(KEY_SAPE, KEY_SAPE, value, 0, operation);
	}

	public boolean isLazyBossBoothFavoriteCollection() {
		return KEY_LAZYBOSS_FAVORITE.equals(key) && LABEL_BOOTH_FAVORITE.equals(label);
	}

	public boolean isLazyBossProductFavoriteCollection() {
		return KEY_LAZYBOSS_FAVORITE.equals(key) && LABEL_PRODUCT_FAVORITE.equals(label);
	}

	/** The tailoring measures of a SAPE collection; "" for any other. */
	public String getReportValue() {
		return KEY_SAPE.equals(key) ? value : "";
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getStatus() {
		return status;
	}

	public void parseFrom(JSONObject jo) {
		key = jo.optString("key", "");
		label = jo.optString("label", "");
		value = jo.optString("value", "");
		status = jo.optInt("status", 0);
		operation = jo.optString("operation", "");
	}

	/** The collections of a JSON array; empty for text that is not one. */
	public static List getShunfengcheCollections(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (jo != null) {
					ShunfengcheCollection c = new ShunfengcheCollection();
					c.parseFrom(jo);
					list.add(c);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/** The JSON array text of the collections, as CollectionOperator.sendRequest sends it. */
	public static String getEntity(List collections) {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < collections.size(); i++) {
			ShunfengcheCollection c = (ShunfengcheCollection) collections.get(i);
			JSONObject jo = new JSONObject();
			try {
				jo.put("key", c.key);
				jo.put("label", c.label);
				jo.put("value", c.value);
				jo.put("status", c.status);
				jo.put("operation", c.operation);
			} catch (JSONException e) {
			}
			ja.put(jo);
		}
		return ja.toString();
	}
}
