package com.dalrator.sdk.ui.module.rate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of ratings: its page number and the average score (bodyInfo), and its rows. It is read
 * from the "pageData" of a reply, or from a reply that carries it.
 */
public class RateBody {
	public static class BodyInfo {
		public int currentPage;
		public Object priceRat;
	}

	private BodyInfo bodyInfo = new BodyInfo();
	private List rows = new ArrayList();

	/** The page of ratings of this JSON, or null when it is missing or no JSON object. */
	public static RateBody getRateBody(String json) {
		if (json == null)
			return null;
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.optJSONObject("pageData") != null)
				jo = jo.getJSONObject("pageData");
			RateBody body = new RateBody();
			body.bodyInfo.currentPage = jo.optInt("currentPage");
			body.bodyInfo.priceRat = jo.opt("priceRat");
			JSONArray rows = jo.optJSONArray("rows");
			for (int i = 0; rows != null && i < rows.length(); i++)
				body.rows.add(RateWithImageItem.fromJson(rows.getJSONObject(i)));
			return body;
		} catch (Exception e) {
			return null;
		}
	}

	public BodyInfo getBodyInfo() {
		return bodyInfo;
	}

	public List getRows() {
		return rows;
	}
}
