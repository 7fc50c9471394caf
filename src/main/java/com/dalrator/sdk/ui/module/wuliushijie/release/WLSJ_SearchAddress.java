package com.dalrator.sdk.ui.module.wuliushijie.release;

import org.json.JSONObject;

/** A route search (start and end city, optional date), passed between screens as JSON text. */
public class WLSJ_SearchAddress {
	public String startAddress = "";
	public String endAddress = "";
	public String time = "";

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("startAddress", startAddress);
			json.put("endAddress", endAddress);
			json.put("time", time);
		} catch (Exception e) {
		}
		return json.toString();
	}

	/** Text that is not JSON gives an empty search. */
	public static WLSJ_SearchAddress getWLSJ_SearchAddress(String jsonStr) {
		WLSJ_SearchAddress address = new WLSJ_SearchAddress();
		try {
			JSONObject json = new JSONObject(jsonStr);
			address.startAddress = json.optString("startAddress", "");
			address.endAddress = json.optString("endAddress", "");
			address.time = json.optString("time", "");
		} catch (Exception e) {
		}
		return address;
	}
}
