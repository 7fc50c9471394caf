/*
 * Builds an inventory record from one JSON object string, copying each known key into a public
 * field when the key is present; missing keys keep their zero or null defaults.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsBaseInventory implements Serializable {
	private static final long serialVersionUID = 1L;
	// <manageStock>0</manageStock>
	// <quantity>1</quantity>
	// <minimumQty>1</minimumQty>
	// <maximumQty>1</maximumQty>
	// <quantityUnit>个</quantityUnit>
	// <outOfStock>0</outOfStock>
	public int quantity = 0;
	public int id;
	public int manageStock;
	public int minimumQty;
	public int maximumQty;
	public String quantityUnit;
	public int outOfStock;

	public static MerchantsBaseInventory getMerchantsBaseInventory(String jsonStr) {
		MerchantsBaseInventory merchantsInventory = new MerchantsBaseInventory();
		try {
			JSONObject jo = new JSONObject(jsonStr);
			if (jo.has("id"))
				merchantsInventory.id = jo.getInt("id");
			if (jo.has("manageStock"))
				merchantsInventory.manageStock = jo.getInt("manageStock");
			// The quantity read has its own catch for any exception, so a null or non-numeric
			// quantity leaves 0 and the keys after it are still read.
			if (jo.has("quantity")) {
				try {
					merchantsInventory.quantity = jo.getInt("quantity");
				}
				catch (Exception e) {
				}
			}
			if (jo.has("minimumQty"))
				merchantsInventory.minimumQty = jo.getInt("minimumQty");
			if (jo.has("maximumQty"))
				merchantsInventory.maximumQty = jo.getInt("maximumQty");
			if (jo.has("quantityUnit"))
				merchantsInventory.quantityUnit = jo.getString("quantityUnit");
			if (jo.has("outOfStock"))
				merchantsInventory.outOfStock = jo.getInt("outOfStock");
		}
		catch (JSONException e) {
			e.printStackTrace();
			// Any other JSONException, including unparseable input, discards the partly filled
			// object and returns null, so callers must handle a null result.
			merchantsInventory = null;
		}
		return merchantsInventory;
	}

}
