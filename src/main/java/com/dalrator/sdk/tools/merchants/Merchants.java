package com.dalrator.sdk.tools.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothDetailsWithProductsModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;
import com.dalrator.sdk.ui.module.qipeibaishitong.QiPeiMerchantModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A booth (shop) of the cloud: its data, images, addresses and categories, parsed from the
 * server's JSON, and the screens that show it.
 */
public class Merchants implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String description;
	String lable;
	int priority;
	String metaKeywords;
	String htmlPageUID;
	String propertiesJson;
	String contactTelephone;
	List images = new ArrayList();
	List<MerchantsAddress> addressesList = new ArrayList<MerchantsAddress>();
	List categories;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLable() {
		return lable;
	}

	public int getPriority() {
		return priority;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public String getHtmlPageUID() {
		return htmlPageUID;
	}

	public String getPropertiesJson() {
		return propertiesJson;
	}

	public String getContactTelephone() {
		return contactTelephone;
	}

	public List getImages() {
		return images;
	}

	/** Null when the booth has no image. */
	public MerchantsImage getFirstImg() {
		return images.size() > 0 ? (MerchantsImage) images.get(0) : null;
	}

	public List<MerchantsAddress> getAddressesList() {
		return addressesList;
	}

	/** Null when the booth has no address. */
	public MerchantsAddress getFirstAddress() {
		return addressesList.size() > 0 ? addressesList.get(0) : null;
	}

	/** Empty when the reply had no categories. */
	public List getCategories() {
		return categories == null ? new ArrayList() : categories;
	}

	/** The cloud products of all the booth's categories; null when it has no categories. */
	public List getAllCloudProducts() {
		if (categories == null) {
			return null;
		}
		List all = new ArrayList();
		for (Object c : categories) {
			all.addAll(((MerchantsCategory) c).getAllProducts());
		}
		return all;
	}

	public static Merchants getMerchants(JSONObject jo) {
		return getMerchants(jo, false);
	}

	/**
	 * lightweightCategories: the categories keep their own data only, not their products and
	 * booths. Null only for a null object.
	 */
	static Merchants getMerchants(JSONObject jo, boolean lightweightCategories) {
		if (jo == null) {
			return null;
		}
		Merchants m = new Merchants();
		m.id = jo.optString("id", "");
		m.name = jo.optString("name", "");
		m.description = jo.optString("description", "");
		m.lable = jo.optString("label", "");
		m.priority = jo.optInt("priority", 0);
		m.metaKeywords = jo.optString("metaKeywords", "");
		m.htmlPageUID = jo.optString("htmlPageUID", "");
		m.propertiesJson = jo.optString("propertiesJson", "{}");
		m.contactTelephone = jo.optString("contactTelephone", "");
		if (jo.has("images")) {
			m.images = MerchantsImage.getMerchantsImages(jo.optString("images"));
		}
		m.addressesList = MerchantsAddress.getMerchantsAddresses(jo.optJSONArray("addresses"));
		if (jo.has("categories")) {
			m.categories = MerchantsCategory.getMerchantsCategoriesFromJsonArray(jo.optString("categories"),
					lightweightCategories);
		}
		return m;
	}

	/** The booths of a text of JSON objects (see MerStringOperator); an unreadable one is skipped. */
	public static List<Merchants> getMerchants(String jsonStr) {
		return getMerchants(jsonStr, false);
	}

	private static List<Merchants> getMerchants(String jsonStr, boolean lightweightCategories) {
		List<Merchants> list = new ArrayList<Merchants>();
		MerStringOperator op = new MerStringOperator(jsonStr);
		while (op.hasNext()) {
			try {
				Merchants m = getMerchants(new JSONObject(op.getStringBetweenTag()), lightweightCategories);
				if (m != null) {
					list.add(m);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** The booths of a JSON array; empty for null, empty or unreadable text. */
	public static List getMerchantsFromJsonArray(String jsonArrayStr) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(jsonArrayStr);
			for (int i = 0; i < ja.length(); i++) {
				Merchants m = getMerchants(ja.optJSONObject(i));
				if (m != null) {
					list.add(m);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** The booths in the "options" of a reply; empty when it has none. */
	public static List getMerchantsInOptions(String response, boolean lightweightCategories) {
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.has("options")) {
				return getMerchants(jo.getString("options"), lightweightCategories);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList();
	}

	/** 苗木: the booth page of MMMerchantsDetailsModule, which loads the booth by its id. */
	public static void showBoothDetailsLikeMM(Context context, Merchants merchants) {
		MMMerchantsDetailsModule.merchantsId = merchants.getId();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsDetailsModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/** The booth page of QiPeiMerchantModule, handed this booth. */
	public static void showQipeiBoothDetails(Context context, Merchants merchants) {
		QiPeiMerchantModule.merchantsFromTop = merchants;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Quanmin_BoothDetails, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/** 出城: the booth page with products, which loads the booth by its id. */
	public static void showChuchengBoothDetails(Context context, String boothId) {
		BaseBoothDetailsWithProductsModule.boothId = boothId;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ChuchengBoothDetailsModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/** The booth page of the app: the SAPE booth page in SAPE apps, else the one with products. */
	public void showBoothDetailsBySpotlayout(Context context) {
		BaseBoothDetailsWithProductsModule.currentBooth = this;
		int type = CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth()
				? SpotLiveEngine.FRAME_TYPE_Sape_BoothDetails : SpotLiveEngine.FRAME_TYPE_ChuchengBoothDetailsModule;
		MousekeTools.displayNextUi(null, null, type, "", null, SpotLiveEngine.userInfo, context);
	}
}
