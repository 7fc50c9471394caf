/*
 * Parses a product's prices from a JSON object string: the top-level price fields, a default price
 * parsed by MerchantsBasePrice, and a list of group price tiers parsed by MerchantsGroupPricing.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsPricing implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	/**
	 * Prices start at 0, so a missing key, or one that comes after a failing key, reads as 0.
	 */
	public double price = 0;
	public double specialPrice = 0;
	public double minimumPrice = 0;
	public double maximumPrice = 0;
	public double settlementFee = 0;
	public double manufacturerRetailPrice = 0;
	// <id>33</id>
	// <price>1.00</price>
	// <specialPrice></specialPrice>
	// <minimumPrice></minimumPrice>
	// <maximumPrice></maximumPrice>
	// <settlementFee></settlementFee>
	// <manufacturerRetailPrice></manufacturerRetailPrice>
	// <default>{"id":"","price":null,"specialPrice":null,"minimumPrice":null,"maximumPrice":null,"settlementFee":null,"manufacturerRetailPrice":0}</default>
	// <groupPricing>[{"id":32,"groupPrice":0.3,"qtyAbove":4,"groupId":52,"groupName":"csd"},{"id":33,"groupPrice":0.66,"qtyAbove":6,"groupId":53,"groupName":"cdf"}]</groupPricing>
	MerchantsBasePrice defaultPrice;
	/**
	 * Raw list of MerchantsGroupPricing objects, or null when groupPricing is absent.
	 */
	List groupPricings;

	public static MerchantsPricing getMerchantsPricing(String jsonStr) {
		MerchantsPricing merchantsPricing = new MerchantsPricing();
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// Nested values are parsed first, so a JSONException on a top-level key, say a
			// non-numeric price, still leaves defaultPrice and groupPricings set while the later
			// prices stay 0; unparseable input returns an instance with every price at 0.
			if (jo.has("default"))
				merchantsPricing.setDefaultPrice(MerchantsBasePrice.getMerchantsBasePrice(jo.getString("default")));
			if (jo.has("groupPricing"))
				merchantsPricing.setGroupPricings(MerchantsGroupPricing.getMerchantsGroupPricings(jo
						.getString("groupPricing")));
			if (jo.has("id"))
				merchantsPricing.id = jo.getInt("id");
			if (jo.has("price"))
				merchantsPricing.price = jo.getDouble("price");
			if (jo.has("specialPrice"))
				merchantsPricing.specialPrice = jo.getDouble("specialPrice");
			if (jo.has("minimumPrice"))
				merchantsPricing.minimumPrice = jo.getDouble("minimumPrice");
			if (jo.has("maximumPrice"))
				merchantsPricing.maximumPrice = jo.getDouble("maximumPrice");
			if (jo.has("settlementFee"))
				merchantsPricing.settlementFee = jo.getDouble("settlementFee");
			if (jo.has("manufacturerRetailPrice"))
				merchantsPricing.manufacturerRetailPrice = jo.getDouble("manufacturerRetailPrice");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantsPricing;
	}

	public MerchantsBasePrice getDefaultPrice() {
		return defaultPrice;
	}

	public List getGroupPricings() {
		return groupPricings;
	}

	public void setDefaultPrice(MerchantsBasePrice defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public void setGroupPricings(List groupPricings) {
		this.groupPricings = groupPricings;
	}

}
