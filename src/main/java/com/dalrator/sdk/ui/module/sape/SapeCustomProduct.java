package com.dalrator.sdk.ui.module.sape;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The made-to-measure part of an order line: the chosen options and the names of the uploaded images. */
public class SapeCustomProduct {
	private String label;
	private String description;
	private JSONObject options;
	private JSONArray imageList;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOptions(JSONObject options) {
		this.options = options;
	}

	public void setImageList(JSONArray imageList) {
		this.imageList = imageList;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("label", label);
		json.put("description", description);
		json.put("options", options);
		json.put("imageList", imageList);
		return json;
	}
}
