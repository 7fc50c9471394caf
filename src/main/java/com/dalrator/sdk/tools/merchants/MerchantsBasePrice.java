package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default price record of a product's pricing. Absent, null or empty prices read as 0; the
 * special price period (specialPriceFrom/To, seconds since the epoch, as text) reads as given.
 */
public class MerchantsBasePrice implements Serializable {
	private static final long serialVersionUID = 1L;
	public double price = 0;
	public double specialPrice = 0;
	public double settlementFee = 0;
	public double manufacturerRetailPrice = 0;
	public String specialPriceFrom = "";
	public String specialPriceTo = "";

	/** Null when the text is not a JSON object. */
	public static MerchantsBasePrice getMerchantsBasePrice(String jsonStr) {
		try {
			JSONObject jo = new JSONObject(jsonStr);
			MerchantsBasePrice p = new MerchantsBasePrice();
			p.price = jo.optDouble("price", 0);
			p.specialPrice = jo.optDouble("specialPrice", 0);
			p.settlementFee = jo.optDouble("settlementFee", 0);
			p.manufacturerRetailPrice = jo.optDouble("manufacturerRetailPrice", 0);
			p.specialPriceFrom = jo.optString("specialPriceFrom", "");
			p.specialPriceTo = jo.optString("specialPriceTo", "");
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
