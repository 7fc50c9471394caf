/*
 * Holds one order's delivery choice, its install shop and the details the server gives it, plus
 * one static instance shared by the order screens. saveSubsidyOrder writes an order to a private
 * preferences file as a JSON string keyed by its order number. getSubsidyOrder reads that string
 * back and rebuilds the shop only when storeId was written. The two methods must keep the same
 * JSON keys. The order number has to be set before saving, because it is the key.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The tyre order being placed (currentSubsidyOrderClass): delivered to the buyer, or installed at a
 * shop (installStore). Once the server gives it a number, saveSubsidyOrder keeps it on the device
 * under that number.
 */
public class SubsidyOrderClass {

	/** The shop that installs the goods. */
	public static class InstallStore {
		public String id;
		public String storeName;
		public String storeAddress;
		public String storePhone;
	}

	/**
	 * Shared between screens through this static field. It is null until some screen creates it
	 * and stays set until code replaces it.
	 */
	public static SubsidyOrderClass currentSubsidyOrderClass;

	/**
	 * The name of the preferences file. Changing it would leave orders saved under the old name
	 * unreadable.
	 */
	static final String PREFS = "subsidy_orders";

	private boolean hasInstall;
	private InstallStore installStore;
	private String orderNumber;
	private double totalMoney;
	private String createTime;

	public boolean isHasInstall() {
		return hasInstall;
	}

	public void setHasInstall(boolean hasInstall) {
		this.hasInstall = hasInstall;
	}

	public InstallStore getInstallStore() {
		return installStore;
	}

	public void setInstallStore(InstallStore installStore) {
		this.installStore = installStore;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** Keeps the order as JSON under its number. */
	public static void saveSubsidyOrder(SubsidyOrderClass order, Context context) {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key. A null createTime is therefore not
			// written, and getSubsidyOrder reads it back as null.
			json.put("orderNumber", order.orderNumber);
			json.put("totalMoney", order.totalMoney);
			json.put("createTime", order.createTime);
			json.put("hasInstall", order.hasInstall);
			// Shop keys are written only when a shop is set. getSubsidyOrder rebuilds the shop
			// only if storeId is present, so a shop with a null id is not read back.
			if (order.installStore != null) {
				json.put("storeId", order.installStore.id);
				json.put("storeName", order.installStore.storeName);
				json.put("storeAddress", order.installStore.storeAddress);
				json.put("storePhone", order.installStore.storePhone);
			}
		} catch (Exception e) {
		}
		// The same order number overwrites the earlier entry. commit writes synchronously on the
		// calling thread.
		prefs(context).edit().putString(order.orderNumber, json.toString()).commit();
	}

	/** The order kept under this number; null when none is. */
	public static SubsidyOrderClass getSubsidyOrder(String orderNumber, Context context) {
		try {
			// When nothing is kept under the number, getString returns null and the JSONObject
			// constructor throws. The catch turns that, and any unparseable text, into a null
			// result.
			JSONObject json = new JSONObject(prefs(context).getString(orderNumber, null));
			SubsidyOrderClass order = new SubsidyOrderClass();
			// The number comes from the argument, not from the stored JSON.
			order.orderNumber = orderNumber;
			// A missing totalMoney reads as 0, and a missing hasInstall reads as false.
			order.totalMoney = json.optDouble("totalMoney", 0);
			order.createTime = json.optString("createTime", null);
			order.hasInstall = json.optBoolean("hasInstall");
			if (json.has("storeId")) {
				order.installStore = new InstallStore();
				order.installStore.id = json.optString("storeId");
				order.installStore.storeName = json.optString("storeName");
				order.installStore.storeAddress = json.optString("storeAddress");
				order.installStore.storePhone = json.optString("storePhone");
			}
			return order;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MODE_PRIVATE limits the file to this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
