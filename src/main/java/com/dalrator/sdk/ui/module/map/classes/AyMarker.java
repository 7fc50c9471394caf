/*
 * Plain holder for one map point, filled through its setters and read back through its getters.
 * The only logic is in the coordinate setters, which turn a null into 0, so a point given no
 * coordinates sits at 0,0 rather than failing.
 */
package com.dalrator.sdk.ui.module.map.classes;

/**
 * The map point the details screen (MapDetailsModule) shows: its texts, its item, where it is and
 * which map it came from (mapType 1 is the Gaode map).
 */
public class AyMarker {
	private String title;
	private String subtitle;
	private String desc;
	private String address;
	private String phoneNumber;
	private String time;
	private Long itemId;
	private Long parentId;
	/**
	 * Stored as primitive doubles, so an unset coordinate reads as 0.0 and never as null.
	 */
	private double lat;
	private double lon;
	private int mapType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public double getLatitude() {
		return lat;
	}

	/**
	 * Takes a boxed Double so a possibly null value can be passed straight in; null is stored as 0
	 * instead of throwing on unboxing.
	 */
	public void setLat(Double lat) {
		this.lat = lat == null ? 0 : lat;
	}

	public double getLongitude() {
		return lon;
	}

	/**
	 * Same rule as setLat: a null longitude becomes 0.
	 */
	public void setLon(Double lon) {
		this.lon = lon == null ? 0 : lon;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}
}
