package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.order.OrderDirectory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The products of the order bought from one booth. byBooth maps each booth id to the ids of its
 * products, which are looked up in the reply's directory.
 */
public class OrderByBooth implements Serializable {
	private static final long serialVersionUID = 1L;

	public List boothProducts = new ArrayList();

	/** Product ids the directory does not hold are left out. */
	public static List getOrderByBooths(String byBooth, OrderDirectory directory) {
		List list = new ArrayList();
		if (directory == null)
			return list;
		try {
			JSONObject jo = new JSONObject(byBooth);
			for (Iterator it = jo.keys(); it.hasNext();) {
				String boothId = (String) it.next();
				OrderByBooth item = new OrderByBooth();
				JSONArray ids = jo.getJSONArray(boothId);
				for (int i = 0; i < ids.length(); i++) {
					Object product = directory.getProduct(ids.getString(i));
					if (product != null)
						item.boothProducts.add(product);
				}
				list.add(item);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
