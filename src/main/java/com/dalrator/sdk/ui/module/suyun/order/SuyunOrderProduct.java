/*
 * Turns one cart line into the JSON the order request carries; SuyunOrderCart.toJson puts one such
 * object per line into its "items" array. Every field is written except relatedBoothId and
 * customProduct, which appear only when set.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of the cart of a new order.
 */
public class SuyunOrderProduct {
	public int pid;
	public int groupPricingId;
	public int valueSetId;
	public int relatedBoothId;
	public String type;
	public String price;
	public float quantity;
	public double shippingFee;
	public double subTotal;
	public String packageNote;
	private SapeCustomProduct sapeCustomProduct;

	public void setSapeCustomProduct(SapeCustomProduct sapeCustomProduct) {
		this.sapeCustomProduct = sapeCustomProduct;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pid", pid);
		json.put("groupPricingId", groupPricingId);
		json.put("valueSetId", valueSetId);
		// A booth id of 0 counts as none, so the key is left out rather than sent as 0.
		if (relatedBoothId != 0)
			json.put("relatedBoothId", relatedBoothId);
		json.put("type", type);
		json.put("price", price);
		// as the float reads (15.2 km, not 15.199999809265137)
		json.put("quantity", Double.parseDouble(Float.toString(quantity)));
		json.put("shippingFee", shippingFee);
		json.put("subTotal", subTotal);
		json.put("packageNote", packageNote);
		// Set only through setSapeCustomProduct; without it the line has no "customProduct" key.
		if (sapeCustomProduct != null)
			json.put("customProduct", sapeCustomProduct.toJson());
		return json;
	}
}
