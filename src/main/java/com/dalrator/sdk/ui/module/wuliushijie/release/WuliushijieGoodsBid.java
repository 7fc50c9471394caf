package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A driver's bid on a goods: his price for the freight, his note, himself (seller) and, in the
 * driver's own bids, the goods (product).
 */
public class WuliushijieGoodsBid {
	public String id;
	public double price;
	public String comment;
	public UserInfo seller;
	/** The goods bid on; null where the server does not send it. */
	public MerchantsProduct product;

	public static WuliushijieGoodsBid getGoodsBid(JSONObject json) {
		WuliushijieGoodsBid bid = new WuliushijieGoodsBid();
		bid.id = json.optString("id", "");
		bid.price = json.optDouble("price", 0);
		bid.comment = json.optString("comment", "");
		if (json.has("seller"))
			bid.seller = UserInfo.getUserInfo(json.optString("seller"));
		JSONObject product = json.optJSONObject("product");
		if (product != null)
			bid.product = MerchantsProduct.getMerchantsProduct(product);
		return bid;
	}

	/** The bids of a JSON array, cheapest first; none for other text. */
	public static List getGoodsBids(String jsonStr) {
		List bids = new ArrayList();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				WuliushijieGoodsBid bid = getGoodsBid(array.getJSONObject(i));
				int at = 0;
				while (at < bids.size() && ((WuliushijieGoodsBid) bids.get(at)).price <= bid.price)
					at++;
				bids.add(at, bid);
			}
		} catch (Exception e) {
		}
		return bids;
	}

	/** "¥500.0  张三  明早到". */
	public String getShowText() {
		return ShoppingPeople.RMB + price + "  " + (seller == null ? "" : seller.getShowName()) + "  " + comment;
	}
}
