package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.order.OrderDirectory;
import com.dalrator.sdk.tools.merchants.Merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The booth that sells a product of the order. byProduct maps each product id to its booth id,
 * which is looked up in the reply's directory.
 */
public class OrderByProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	public Merchants cloudBooth;

	/** Entries whose booth the directory does not hold are left out. */
	public static List getOrderByProducts(String byProduct, OrderDirectory directory) {
		List list = new ArrayList();
		if (directory == null)
			return list;
		try {
			JSONObject jo = new JSONObject(byProduct);
			for (Iterator it = jo.keys(); it.hasNext();) {
				String productId = (String) it.next();
				OrderByProduct item = new OrderByProduct();
				item.cloudBooth = directory.getBooth(jo.getString(productId));
				if (item.cloudBooth != null)
					list.add(item);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
