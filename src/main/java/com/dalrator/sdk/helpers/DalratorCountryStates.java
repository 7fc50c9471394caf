package com.dalrator.sdk.helpers;

/** One country entry of the country chooser; its app key selects that country's app data. */
public class DalratorCountryStates {
	private String appKey;

	public DalratorCountryStates(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
