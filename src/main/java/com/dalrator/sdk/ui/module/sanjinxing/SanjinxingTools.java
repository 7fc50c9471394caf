package com.dalrator.sdk.ui.module.sanjinxing;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 三晋行: a trip is a product whose attributes give its start and end (STARTPOINTNAME,
 * STARTPOINTLAT, STARTPOINTLON, ENDPOINTNAME...) and when (TIME); its stock is the free seats.
 */
public class SanjinxingTools {

	/** The driver app, as against the passengers' one. */
	public static boolean isDriverInSanjinxing() {
		return CurrentApp.currentAppIsSanjinxing_Driver();
	}

	/**
	 * The value of the attribute labelled key, in the product's value set or in its stock's
	 * variants; "" when it has none.
	 */
	public static String getSanjinxingAttrValue(MerchantsProduct product, String key) {
		List sets = new ArrayList();
		if (product == null)
			return "";
		if (product.valueSet != null)
			sets.add(product.valueSet);
		if (product.getInventory() != null && product.getInventory().getAttributesList() != null)
			sets.addAll(product.getInventory().getAttributesList());
		for (Object set : sets) {
			List attrs = ((MerchantsAttributes) set).getAttributeList();
			if (attrs == null)
				continue;
			for (Object o : attrs) {
				MerchantsAttribute attr = (MerchantsAttribute) o;
				if (key.equals(attr.label))
					return attr.value;
			}
		}
		return "";
	}

	/** The free seats of a trip; 0 when its stock is unknown. */
	public static int getSeats(MerchantsProduct product) {
		try {
			return product.getInventory().getDefaultInventory().quantity;
		} catch (Exception e) {
			return 0;
		}
	}

	/** A trip in two lines: "start → end", then its time, price and free seats. */
	public static String getTripText(MerchantsProduct product) {
		return getSanjinxingAttrValue(product, "STARTPOINTNAME") + " → " + getSanjinxingAttrValue(product, "ENDPOINTNAME")
				+ "\n" + getSanjinxingAttrValue(product, "TIME") + "  " + ShoppingPeople.RMB + product.getShowPrice()
				+ "  余座" + getSeats(product);
	}
}
