package com.dalrator.sdk.handler;

/** A position as the server takes it: latitude and longitude in decimal degrees, as text. */
public class GpsLocation {
	private String latitude = "0";
	private String longitude = "0";

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
