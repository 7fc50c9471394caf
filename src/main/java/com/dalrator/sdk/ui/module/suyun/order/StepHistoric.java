package com.dalrator.sdk.ui.module.suyun.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the driver left at one stop of the route: the photos taken at pathStep.
 */
public class StepHistoric {
	public int pathStep;
	public List imgs;

	static List getStepHistorics(JSONArray array) {
		List historics = new ArrayList();
		if (array == null)
			return historics;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo == null)
				break;
			StepHistoric historic = new StepHistoric();
			historic.pathStep = jo.optInt("pathStep");
			historic.imgs = OrderImage.getOrderImages(jo.optJSONArray("images"));
			historics.add(historic);
		}
		return historics;
	}
}
