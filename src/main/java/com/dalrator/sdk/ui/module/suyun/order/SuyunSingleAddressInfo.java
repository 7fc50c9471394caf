package com.dalrator.sdk.ui.module.suyun.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stop of a route or an order: the address with its contact and position. The JSON keys are
 * the field names, as the order's addressJson carries them; a place picked in PoiSearchActivity
 * comes with that screen's keys instead.
 */
public class SuyunSingleAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String startHint = "从哪里出发";
	public static final String endHint = "要去哪里";
	public static final String passByHint = "途经哪里";

	public String street = "";
	public String street2;
	public String lastname;
	public String phone;
	public double latitude;
	public double longitude;
	public String province;
	public String city;
	public String district;
	public String pathStep;// 在路线中的序号,从1开始
	public int placeType;// 50:买家地址 30:安装门店
	public String relatedBoothId;

	/** Shown in the list row only; not sent. */
	public String hint;
	public boolean showName;
	public boolean showPhone;

	/**
	 * Province, city and district joined, a city equal to its province only once; "" when none is
	 * known.
	 */
	public String getProvinceCityDistrict() {
		StringBuffer sb = new StringBuffer();
		if (province != null && !"null".equals(province))
			sb.append(province);
		if (city != null && !"null".equals(city) && !city.equals(province))
			sb.append(city);
		if (district != null && !"null".equals(district))
			sb.append(district);
		return sb.toString();
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("street", street);
			json.put("street2", street2);
			json.put("lastname", lastname);
			json.put("phone", phone);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("province", province);
			json.put("city", city);
			json.put("district", district);
			json.put("pathStep", pathStep);
			if (placeType != 0)
				json.put("placeType", placeType);
			json.put("relatedBoothId", relatedBoothId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	static SuyunSingleAddressInfo fromJson(JSONObject json) {
		SuyunSingleAddressInfo info = new SuyunSingleAddressInfo();
		info.street = json.optString("street", json.optString("addressKey", ""));
		info.street2 = json.optString("street2", null);
		info.lastname = json.optString("lastname", null);
		info.phone = json.optString("phone", null);
		info.latitude = json.optDouble("latitude", json.optDouble("latKey", 0));
		info.longitude = json.optDouble("longitude", json.optDouble("lonKey", 0));
		info.province = json.optString("province", json.optString("provinceKey", null));
		info.city = json.optString("city", json.optString("cityKey", null));
		info.district = json.optString("district", json.optString("districtKey", null));
		info.pathStep = json.optString("pathStep", null);
		info.placeType = json.optInt("placeType", 0);
		info.relatedBoothId = json.optString("relatedBoothId", null);
		return info;
	}

	/** An address that is not JSON gives an entry with an empty street. */
	public static SuyunSingleAddressInfo getSingleInfo(String json) {
		try {
			return fromJson(new JSONObject(json));
		} catch (Exception e) {
			return new SuyunSingleAddressInfo();
		}
	}

	/**
	 * The stops of a JSON array, in its order; a bad entry ends the reading and keeps those read
	 * before it.
	 */
	public static List getAddressList(String json) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++)
				list.add(fromJson(array.getJSONObject(i)));
		} catch (Exception e) {
		}
		return list;
	}

	public static JSONArray toJsonArray(List addresses) {
		JSONArray array = new JSONArray();
		if (addresses != null)
			for (Object o : addresses)
				array.put(((SuyunSingleAddressInfo) o).toJson());
		return array;
	}
}
