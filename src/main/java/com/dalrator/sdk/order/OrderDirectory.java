package com.dalrator.sdk.order;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The "directory" of an order-list reply: the products and booths its orders name, by id, so each
 * order carries ids only.
 */
public class OrderDirectory {
	public Map products = new HashMap();
	public Map booths = new HashMap();

	/**
	 * An entry that fails to parse is left out.
	 */
	public static OrderDirectory getOrderDirectory(JSONObject json) {
		OrderDirectory directory = new OrderDirectory();
		JSONObject products = json.optJSONObject("products");
		if (products != null) {
			for (Iterator it = products.keys(); it.hasNext();) {
				String id = (String) it.next();
				JSONObject product = products.optJSONObject(id);
				if (product != null)
					directory.products.put(id, MerchantsProduct.getMerchantsProduct(product));
			}
		}
		JSONObject booths = json.optJSONObject("booths");
		if (booths != null) {
			for (Iterator it = booths.keys(); it.hasNext();) {
				String id = (String) it.next();
				JSONObject booth = booths.optJSONObject(id);
				if (booth != null)
					directory.booths.put(id, Merchants.getMerchants(booth));
			}
		}
		return directory;
	}

	public MerchantsProduct getProduct(String id) {
		return (MerchantsProduct) products.get(id);
	}

	public Merchants getBooth(String id) {
		return (Merchants) booths.get(id);
	}
}
