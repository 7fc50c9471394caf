package com.dalrator.sdk.ui.module.suyun.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One step the driver has logged: the shipment state (24 on the way, 26 loaded, 27 arrived, 28
 * unloaded, 14 done) reached at stop pathStep, and when (checkinDate).
 */
public class SuyunOrderStepTime {
	public int shipmentStatus;
	public int pathStep;
	public String checkinDate;

	/** In the server's order, which is the order the steps were logged in. */
	static List getStepTimes(JSONArray array) {
		List times = new ArrayList();
		if (array == null)
			return times;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo == null)
				break;
			SuyunOrderStepTime time = new SuyunOrderStepTime();
			time.shipmentStatus = jo.optInt("shipmentStatus");
			time.pathStep = jo.optInt("pathStep");
			time.checkinDate = jo.optString("checkinDate", null);
			times.add(time);
		}
		return times;
	}
}
