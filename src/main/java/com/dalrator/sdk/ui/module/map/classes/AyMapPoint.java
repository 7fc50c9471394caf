package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.Bitmap;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * A point of a map: where it is, what its marker and info window show (bd is its own marker
 * picture, null for the default), the item it stands for, and what a tap on its info window does
 * (showDetails: "1" navigates there, "2" is a product, "3" nothing, else its details screen).
 */
public class AyMapPoint {
	private Double lat = 0.0;
	private Double lon = 0.0;
	private String title = "";
	private String subtitle = "";
	private String desc = "";
	private String address = "";
	private String phoneNumber = "";
	private String time = "";
	private String showDetails = "";
	private Long itemId;
	private Long parentId;
	private Bitmap bd;
	private MerchantsProduct product;

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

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

	public String getDesc() {
		return desc;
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

	public String getShowDetails() {
		return showDetails;
	}

	public void setShowDetails(String showDetails) {
		this.showDetails = showDetails;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Bitmap getBd() {
		return bd;
	}

	public void setBd(Bitmap bd) {
		this.bd = bd;
	}

	public MerchantsProduct getProduct() {
		return product;
	}

	public void setProduct(MerchantsProduct product) {
		this.product = product;
	}
}
