package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One line of an order's itemsJson: the product as sold, and its "order" part (quantity and
 * price).
 */
public class ResponseProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	public MerchantsProduct product;
	public ProductOrder productOrder;

	public MerchantsImage getFirstImg() {
		return product.getFirstImg();
	}

	/** Lines that do not parse are left out; an item without "order" gets an empty one. */
	public static List getResponseProducts(String itemsJson) {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(itemsJson);
			for (int i = 0; i < array.length(); i++) {
				MerchantsProduct product = MerchantsProduct.getMerchantsProduct(array.getJSONObject(i));
				if (product == null)
					continue;
				ResponseProduct responseProduct = new ResponseProduct();
				responseProduct.product = product;
				responseProduct.productOrder = product.getProductOrder() != null ? product.getProductOrder()
						: new ProductOrder();
				list.add(responseProduct);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
