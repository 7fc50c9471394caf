package com.dalrator.sdk.tools.ayfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The booth search a level sets in its option7: the keywords, the distance in metres ("" for no
 * distance search), keywords always added, and the header menus (TopOptionMenuData).
 */
public class AyfoSearchEntity {
	public String keywords;
	public String distance;
	public String fixedKeywords;
	public List<AyfoBoothKeys> TopOptionMenuData = new ArrayList<AyfoBoothKeys>();

	/** Null when option7 is not a JSON object. */
	public static AyfoSearchEntity getSearchEntity(String option7) {
		JSONObject jo;
		try {
			jo = new JSONObject(option7);
		} catch (Exception e) {
			return null;
		}
		AyfoSearchEntity entity = new AyfoSearchEntity();
		entity.keywords = jo.optString("keywords", "Booth");
		entity.distance = jo.has("distance") ? jo.optString("distance") : null;
		entity.fixedKeywords = jo.optString("fixedKeywords", "");
		JSONArray menus = jo.optJSONArray("TopOptionMenuData");
		for (int i = 0; menus != null && i < menus.length(); i++) {
			JSONObject menu = menus.optJSONObject(i);
			if (menu != null) {
				entity.TopOptionMenuData.add(AyfoBoothKeys.getBoothKeys(menu));
			}
		}
		return entity;
	}
}
