/*
 * Holds one gift card's fields, set through setters. price stays a string that TopUpModule shows
 * and copies into the goods unchanged, while value is the numeric amount credited.
 */
package com.dalrator.sdk.ui.module.clean;

/** A gift card (top-up) of the app's assets, as JsonParser reads it from appAssets.giftCard. */
public class GiftCard {
	private String name;
	private String sku;
	private String privateSku;
	private String price;
	private String currency;
	/**
	 * Shown after "到账" in TopUpModule's rows, where a value such as 35 prints as "35.0".
	 */
	private double value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setPrivateSku(String privateSku) {
		this.privateSku = privateSku;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
