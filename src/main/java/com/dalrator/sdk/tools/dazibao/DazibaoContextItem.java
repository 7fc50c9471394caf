package com.dalrator.sdk.tools.dazibao;

import org.json.JSONException;
import org.json.JSONObject;

/** A notice board post that could not be sent: its form JSON, the URL it goes to and its first image. */
public class DazibaoContextItem {
	private String imageFilePath = "";
	private String jsonArrayString = "";
	private String uploadUrl = "";

	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	public void setJsonArrayString(String jsonArrayString) {
		this.jsonArrayString = jsonArrayString;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("imageFilePath", imageFilePath);
		jo.put("jsonArrayString", jsonArrayString);
		jo.put("uploadUrl", uploadUrl);
		return jo;
	}
}
