/*
 * Holds the server's answer about an app, filled through setters. Only app_id, modify_time,
 * description, secretKey, server_name and appUpdate can be read back; country, disabled,
 * google_play_url and version have setters but no getters.
 */
package com.dalrator.sdk.handler;

import com.dalrator.myapp.appinfo.AppInfo;

/** The app description the server answers for a scanned code or an app key (JsonParser.getDataFromQrcode). */
public class ServerDataFromQrcode {
	/**
	 * The string fields stay null until their setter is called.
	 */
	private String app_id;
	private String country;
	private String description;
	private String disabled;
	private String google_play_url;
	private String modify_time;
	private String secretKey;
	private String server_name;
	private String version;
	/**
	 * The one field that is not a string: the app update data as an AppInfo.
	 */
	private AppInfo appUpdate;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setGoogle_play_url(String google_play_url) {
		this.google_play_url = google_play_url;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getServer_name() {
		return server_name;
	}

	public AppInfo getAppUpdate() {
		return appUpdate;
	}

	public void setAppUpdate(AppInfo appUpdate) {
		this.appUpdate = appUpdate;
	}
}
