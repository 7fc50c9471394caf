package com.dalrator.sdk.tools.ayfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One menu of the booth search header (from a level's option7): its title, the search key it sets
 * ("searchRadius" for the distance) and its choices, each a JSON object {"value","desc"}. A menu
 * whose choices carry their own "sub" choices has two levels: its choices are in l1List, else in
 * l2List.
 */
public class AyfoBoothKeys {
	public String showTitle = "";
	public String key = "";
	public List l1List = new ArrayList();
	public List l2List = new ArrayList();

	public boolean has2L() {
		return l1List.size() > 0;
	}

	static AyfoBoothKeys getBoothKeys(JSONObject jo) {
		AyfoBoothKeys keys = new AyfoBoothKeys();
		keys.showTitle = jo.optString("showTitle", "");
		keys.key = jo.optString("key", "");
		JSONArray data = jo.optJSONArray("data");
		List choices = new ArrayList();
		boolean twoLevels = false;
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject choice = data.optJSONObject(i);
			if (choice != null) {
				choices.add(choice);
				JSONArray sub = choice.optJSONArray("sub");
				twoLevels |= sub != null;
				// a choice names its menu's key when chosen (a distance menu sets the radius)
				putKey(choice, keys.key);
				for (int j = 0; sub != null && j < sub.length(); j++)
					putKey(sub.optJSONObject(j), keys.key);
			}
		}
		if (twoLevels) {
			keys.l1List = choices;
		} else {
			keys.l2List = choices;
		}
		return keys;
	}

	private static void putKey(JSONObject choice, String key) {
		try {
			if (choice != null)
				choice.put("key", key);
		} catch (JSONException e) {
		}
	}
}
