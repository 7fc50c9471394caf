package com.dalrator.sdk.ui.module.suyun.order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new order as it is sent to the server (toJsonString): the cart, the stops, the options, the
 * buyer's comment, the payment mode and, for orders paid in parts, the down payments.
 */
public class OrderSubmitItem {
	private SuyunOrderCart cart;
	private List addresses;
	private JSONObject options;
	private String comment;
	private int paymentMode;
	private int selectedBooth;
	private JSONArray downPayments;

	public SuyunOrderCart getCart() {
		return cart;
	}

	public void setCart(SuyunOrderCart cart) {
		this.cart = cart;
	}

	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}

	public void setOptions(JSONObject options) {
		this.options = options;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/** The booth that installs the goods. */
	public void setSelectedBooth(int selectedBooth) {
		this.selectedBooth = selectedBooth;
	}

	public JSONArray getDownPayments() {
		return downPayments;
	}

	public void setDownPayments(JSONArray downPayments) {
		this.downPayments = downPayments;
	}

	/** Absent parts are left out. */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			if (cart != null)
				json.put("cart", cart.toJson());
			if (addresses != null)
				json.put("addresses", SuyunSingleAddressInfo.toJsonArray(addresses));
			json.put("options", options);
			json.put("comment", comment);
			json.put("paymentMode", paymentMode);
			if (selectedBooth != 0)
				json.put("selectedBooth", selectedBooth);
			json.put("downPayments", downPayments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
