/*
 * Turns a JSON array of booth addresses into MerchantsAddress objects and splits an address's
 * business hours into four times. getMerchantsAddresses fills each field from one JSON object,
 * with "" for missing text, "0" for missing coordinates and null for missing hours.
 * getBusinessHours reads that package-private hours text.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One address of a booth. latitude and longitude are decimal degrees as text; businessHours is
 * "HH:mm-HH:mm,HH:mm-HH:mm" (morning, afternoon).
 */
public class MerchantsAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String province;
	public String city;
	public String streetAddress;
	public String firstname;
	public String lastname;
	public String contactTelephone;
	public String otherTelephone;
	public String latitude;
	public String longitude;
	String businessHours;

	public String getContactName() {
		// Family name comes first, then given name, with no separator; a null part counts as
		// empty.
		return (lastname == null ? "" : lastname) + (firstname == null ? "" : firstname);
	}

	/**
	 * Morning open and close, afternoon open and close; "-1" for each time the address does not
	 * give.
	 */
	public static String[] getBusinessHours(MerchantsAddress address) {
		String[] hours = { "-1", "-1", "-1", "-1" };
		if (address == null || address.businessHours == null) {
			return hours;
		}
		String[] halves = address.businessHours.split(",");
		// Only the first two comma-separated ranges are read, each into its own pair of slots, so
		// a malformed morning range still lets the afternoon fill slots 2 and 3. Example:
		// "08:00-12:00, 14:00-18:00" gives {"08:00", "12:00", "14:00", "18:00"}.
		for (int i = 0; i < halves.length && i < 2; i++) {
			String[] times = halves[i].trim().split("-");
			if (times.length == 2 && times[0].trim().length() > 0 && times[1].trim().length() > 0) {
				hours[i * 2] = times[0].trim();
				hours[i * 2 + 1] = times[1].trim();
			}
		}
		return hours;
	}

	static List getMerchantsAddresses(JSONArray ja) {
		List list = new ArrayList();
		// A null array gives an empty list, and entries that are not objects are skipped.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			MerchantsAddress a = new MerchantsAddress();
			a.province = jo.optString("province", "");
			a.city = jo.optString("city", "");
			a.streetAddress = jo.optString("streetAddress", "");
			a.firstname = jo.optString("firstname", "");
			a.lastname = jo.optString("lastname", "");
			a.contactTelephone = jo.optString("contactTelephone", "");
			a.otherTelephone = jo.optString("otherTelephone", "");
			a.latitude = jo.optString("latitude", "0");
			a.longitude = jo.optString("longitude", "0");
			a.businessHours = jo.optString("businessHours", null);
			list.add(a);
		}
		return list;
	}
}
