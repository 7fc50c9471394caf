package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingTools;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流世界: one app for the shippers (货主) who post goods and one for the drivers (司机) who bid
 * on them. A posted goods is a product whose attribute "ADDRESS" holds its stops (a JSON array of
 * SuyunSingleAddressInfo) and "OTHERINFO" a JSON object of the rest (CARTYPE, USETIME, VOLUME...).
 */
public class WuliushijieTools {

	/** Filter of the nearby listing: every goods of the level. */
	public static final String searchTotal = "";
	/** A route search and a posted goods' tag read "start:北京-end:上海". */
	public static final String startTag = "start:";
	public static final String endTag = "end:";

	public static final String attr_address = "ADDRESS";
	public static final String attr_other = "OTHERINFO";
	static final String[] otherKeys = { "CARTYPE", "USETIME", "VOLUME", "GOODSVALUE", "MESSAGE" };

	public static boolean isHuozhuOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_04");
	}

	public static boolean isSijiOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_05");
	}

	/** The value under key in the JSON object of the attribute attr; "" when there is none. */
	public static String getResultOfAttr(MerchantsProduct product, String attr, String key) {
		try {
			return new JSONObject(SanjinxingTools.getSanjinxingAttrValue(product, attr)).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/** The stops of a goods, from start to end. */
	public static List getAddressListFromProduct(MerchantsProduct product) {
		return SuyunSingleAddressInfo.getAddressList(SanjinxingTools.getSanjinxingAttrValue(product, attr_address));
	}

	/** A driver may bid once his audit has passed. */
	public static boolean hasRenzheng(UserInfo userInfo) {
		return userInfo != null && userInfo.getAuditState() >= UserInfo.auditState_review_succeed;
	}

	/** A new product's sku, unique per post. */
	public static String getSku() {
		return "" + System.currentTimeMillis();
	}

	/**
	 * The product posted: the values in the order of WuliushijiePostGoods.hints (name, start, end,
	 * the OTHERINFO fields, weight in tons) and the start and end stops with their positions; null
	 * when a field but the message is empty or the weight is no number above 0.
	 */
	public static JSONObject getGoodsJson(String[] values, SuyunSingleAddressInfo[] stops, long categoryId) {
		for (int i = 0; i < values.length; i++)
			if (i != 7 && values[i].trim().equals(""))
				return null;
		double tons;
		try {
			tons = Double.parseDouble(values[8].trim());
		} catch (Exception e) {
			return null;
		}
		if (tons <= 0)
			return null;
		JSONObject jo = new JSONObject();
		try {
			JSONArray route = new JSONArray();
			for (int i = 1; i <= 2; i++) {
				SuyunSingleAddressInfo stop = stops[i - 1];
				stop.street = values[i].trim();
				stop.pathStep = "" + i;
				route.put(stop.toJson());
			}
			JSONObject other = new JSONObject();
			for (int i = 0; i < otherKeys.length; i++)
				other.put(otherKeys[i], values[3 + i].trim());
			JSONArray attrs = new JSONArray();
			attrs.put(new JSONObject().put("label", attr_address).put("value", route.toString()));
			attrs.put(new JSONObject().put("label", attr_other).put("value", other.toString()));
			jo.put("categoryId", categoryId);
			jo.put("name", values[0].trim());
			jo.put("quantity", 1);
			jo.put("sku", getSku());
			jo.put("weight", tons * 1000);
			jo.put("unit", "kg");
			jo.put("metaKeywords", startTag + values[1].trim() + "-" + endTag + values[2].trim());
			jo.put("valueSet", new JSONObject().put("attrs", attrs));
		} catch (Exception e) {
		}
		return jo;
	}
}
