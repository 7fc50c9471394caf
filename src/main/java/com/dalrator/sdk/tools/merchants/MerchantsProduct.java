/*
 * Models a merchant product built from server JSON and opens the product's detail screens. The
 * static parsers read each optional key into a field, and fill in defaults for brand and sales
 * count. Nested values such as pricing, inventory, images, tags and order are passed as strings to
 * the parse methods of their own types. The related, cross-sell and up-sell lists recurse back
 * into getMerchantsProduct. The price getters read through pricing.defaultPrice and fall back to
 * 0. The display methods hand the product to detail modules through those modules' static fields,
 * which are set before MousekeTools.displayNextUi is called.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.AyRunnable;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.ProductOrder;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsProduct implements Serializable {
	public static final int post_yes = 0;
	public static final int post_no = 1;

	/**
	 * Kept fixed so that a serialized product can only be read back by a class that declares the
	 * same value.
	 */
	private static final long serialVersionUID = -4903107312403938616L;

	/** 是不是被商贸编辑过 */
	public boolean beEditByManager = false;

	String brand;
	private UserInfo cloudAuthor;
	String cloudBoothName;
	long cloudCategoryId;
	String cloudCategoryName;
	List crossSellsProductSet;
	String description;
	/** 是否生效，可用、禁用 */
	String disabled;
	/**
	 * Filled from the "groupPricing" key; stays null when the key is absent.
	 */
	MerchantsGroupPricing groupPricing;

	String htmlPageUID;

	/** id */
	int id;
	MerchantsInventory inventory;
	MechantsLinkedTags linkedTags;
	/** 产品名字 */
	String name;
	String newFrom;
	String newTo;
	MerchantsPricing pricing;
	ProductOrder productOrder;
	List relatedProductSet;
	/**
	 * Chosen by showProductDetailsBySpotlayout: 72 and 74 open the dingzhi and yuyue frames, and
	 * any other value opens the general goods detail module.
	 */
	int spotLayout;
	String tag;
	int totalMainSold;
	List upSellsProductSet;

	/**
	 * Parsed from the string form of "valueSet"; stays null when the key is absent.
	 */
	public MerchantsAttributes valueSet;

	/**
	 * These three registry fields start as empty strings and are only overwritten by the "value"
	 * entries found inside "propertiesJson".
	 */
	public String registry_CLASSIFY_value = "";// 所有制
	public String registry_REGION_value = "";// 地区
	public String registry_PRODUCTCLASSIFY = "";// 产品分类

	/**
	 * Fills an existing instance rather than creating one, so any key that is absent leaves the
	 * current field untouched. The exceptions are totalMainSold and brand, which are always reset.
	 * Unlike getMerchantsProduct, it never touches eDelivery. It keeps the old image list when the
	 * new one is empty, and it does not shield the cloudBoothInfo lookup. A JSONException anywhere
	 * returns null, but the fields already written to ret stay changed.
	 */
	public static MerchantsProduct clone2Product(JSONObject dataJ, MerchantsProduct ret) {
		try {

			if (dataJ.has("htmlPageUID")) {
				ret.setHtmlPageUID(dataJ.getString("htmlPageUID"));
			}

			// "cloudCategory" must be a nested JSON object. Most other nested values are instead
			// read with getString and then re-parsed.
			if (dataJ.has("cloudCategory")) {
				JSONObject cloudCategory = dataJ.getJSONObject("cloudCategory");
				if (cloudCategory.has("id")) {
					ret.setCloudCategoryId(cloudCategory.getLong("id"));
				}
				if (cloudCategory.has("name")) {
					ret.setCloudCategoryName(cloudCategory.getString("name"));
				}
			}

			// A value that is present but not readable as an int is caught here and stored as 0,
			// so it does not abort the whole parse.
			if (dataJ.has("spotLayout")) {
				int spotLayout = 0;
				try {
					spotLayout = dataJ.getInt("spotLayout");
				} catch (Exception e) {
				}
				ret.setSpotLayout(spotLayout);
			}

			if (dataJ.has("valueSet")) {
				ret.valueSet = MerchantsAttributes.getSingleMerchantsAttributes(dataJ.getString("valueSet"));
			}

			if (dataJ.has("cloudAuthor")) {
				ret.setCloudAuthor(UserInfo.getUserInfo(dataJ.getString("cloudAuthor")));
			}

			// Only the first element of the "cloudBooth" array is used as the booth id. An empty
			// array leaves the id as it was.
			if (dataJ.has("cloudBooth")) {
				JSONArray cloudBooth = dataJ.getJSONArray("cloudBooth");
				if (cloudBooth.length() > 0)
					ret.setCloudBoothId(cloudBooth.getLong(0));
			}
			if (dataJ.has("cloudBoothInfo")) {
				// This block has to run after the cloudBooth block, because the booth id is the
				// key for the map. For example, booth id 15 looks up entry "15" and takes its
				// "name". If there is no booth, the lookup uses whatever id ret already had.
				JSONObject cloudBoothInfos = new JSONObject(dataJ.getString("cloudBoothInfo"));
				String cloudBoothId = "" + ret.getCloudBoothId();
				if (cloudBoothInfos.has(cloudBoothId)) {
					JSONObject cloudBoothInfo = new JSONObject(cloudBoothInfos.getString(cloudBoothId));
					if (cloudBoothInfo.has("name")) {
						ret.setCloudBoothName(cloudBoothInfo.getString("name"));
					}
				}
			}

			if (dataJ.has("id")) {
				ret.setId(dataJ.getInt("id"));
			}
			if (dataJ.has("name")) {
				ret.setName(dataJ.getString("name"));
			}
			// A missing or non-int "totalMainSold" both end up as 0.
			if (dataJ.has("totalMainSold")) {
				int totalMainSold = 0;
				try {
					totalMainSold = dataJ.getInt("totalMainSold");
				} catch (Exception e) {
				}
				ret.setTotalMainSold(totalMainSold);
			} else {
				ret.setTotalMainSold(0);
			}
			if (dataJ.has("sku")) {
				ret.setSku(dataJ.getString("sku"));
			}
			if (dataJ.has("priority")) {
				ret.setPriority(dataJ.getInt("priority"));
			}
			if (dataJ.has("description")) {
				ret.setDescription(dataJ.getString("description"));
			}
			if (dataJ.has("shortDescription")) {
				ret.setShortDescription(dataJ.getString("shortDescription"));
			}
			if (dataJ.has("weight")) {
				ret.setWeight(dataJ.getDouble("weight"));
			}

			// Each registry entry is itself a JSON object in string form, holding a "value" key.
			// Any parse error in this block skips the rest of the registry fields silently,
			// without failing the product.
			if (dataJ.has("propertiesJson")) {
				try {
					JSONObject propertiesJson = new JSONObject(dataJ.getString("propertiesJson"));
					if (propertiesJson.has("REGION")) {
						JSONObject regionJ = new JSONObject(propertiesJson.getString("REGION"));
						if (regionJ.has("value")) {
							ret.registry_REGION_value = regionJ.getString("value");
						}
					}
					if (propertiesJson.has("CLASSIFY")) {
						JSONObject classifyJ = new JSONObject(propertiesJson.getString("CLASSIFY"));
						if (classifyJ.has("value")) {
							ret.registry_CLASSIFY_value = classifyJ.getString("value");
						}
					}
					if (propertiesJson.has("PRODUCTCLASSIFY")) {
						JSONObject productClassifyJ = new JSONObject(propertiesJson.getString("PRODUCTCLASSIFY"));
						if (productClassifyJ.has("value")) {
							ret.registry_PRODUCTCLASSIFY = productClassifyJ.getString("value");
						}
					}
				} catch (Exception e) {
				}
			}

			if (dataJ.has("shippingPrice")) {
				ret.setShippingPrice(dataJ.getDouble("shippingPrice"));
			}
			if (dataJ.has("weightUnit")) {
				ret.setWeightUnit(dataJ.getString("weightUnit"));
			}
			if (dataJ.has("newFrom")) {
				ret.setNewFrom(dataJ.getString("newFrom"));
			}
			if (dataJ.has("newTo")) {
				ret.setNewTo(dataJ.getString("newTo"));
			}
			if (dataJ.has("disabled")) {
				ret.setDisabled(dataJ.getString("disabled"));
			}
			// An empty image list is ignored here, so an earlier non-empty list on ret survives.
			if (dataJ.has("images")) {
				List images = MerchantsImage.getMerchantsImages(dataJ.getString("images"));
				if (images.size() != 0) {
					ret.setProductImgs(images);
				}
			}
			// These three product lists are parsed recursively through
			// getMerchantsProductsFromJsonArray, so each entry goes through the full
			// getMerchantsProduct parse.
			if (dataJ.has("relatedProductSet")) {
				ret.setRelatedProductSet(getMerchantsProductsFromJsonArray(dataJ.getString("relatedProductSet")));
			}
			if (dataJ.has("crossSellsProductSet")) {
				ret.setCrossSellsProductSet(getMerchantsProductsFromJsonArray(dataJ.getString("crossSellsProductSet")));
			}
			if (dataJ.has("upSellsProductSet")) {
				ret.setUpSellsProductSet(getMerchantsProductsFromJsonArray(dataJ.getString("upSellsProductSet")));
			}
			if (dataJ.has("linkedTags")) {
				ret.setLinkedTags(MechantsLinkedTags.getMechantsLinkedTags(dataJ.getString("linkedTags")));
			}
			if (dataJ.has("pricing")) {
				ret.setPricing(MerchantsPricing.getMerchantsPricing(dataJ.getString("pricing")));
			}
			if (dataJ.has("inventory")) {
				ret.setInventory(MerchantsInventory.getMerchantsInventory(dataJ.getString("inventory")));
			}
			if (dataJ.has("image")) {
				ret.setProductImg(MerchantsImage.getMerchantsImage(dataJ.getString("image")));
			}
			if (dataJ.has("tag")) {
				ret.setTag(dataJ.getString("tag"));
			}
			// An empty string, the literal text "null", or a missing key all become the fallback
			// label "其它".
			if (dataJ.has("brand")) {
				String brand = dataJ.getString("brand");
				if (brand.equals("") || brand.equals("null")) {
					brand = "其它";
				}
				ret.setBrand(brand);
			} else {
				ret.setBrand("其它");
			}
			if (dataJ.has("order")) {
				ret.setProductOrder(ProductOrder.getProductOrder(dataJ.getString("order")));
			}
			if (dataJ.has("groupPricing")) {
				ret.setGroupPricing(MerchantsGroupPricing.getMerchantsGroupPricing(dataJ.getString("groupPricing")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			AyLog.d("内存", e.getMessage());
			ret = null;
		}
		return ret;
	}

	/**
	 * Builds a fresh product from one JSON object. It returns null if any JSONException escapes
	 * the per-field guards.
	 */
	public static MerchantsProduct getMerchantsProduct(JSONObject json) {
		MerchantsProduct p = new MerchantsProduct();
		try {
			// A missing "eDelivery" is stored as 0, overriding the field's initial value of 1.
			if (json.has("eDelivery")) {
				p.seteDelivery(json.getInt("eDelivery"));
			} else {
				p.seteDelivery(0);
			}

			if (json.has("htmlPageUID")) {
				p.setHtmlPageUID(json.getString("htmlPageUID"));
			}

			if (json.has("cloudCategory")) {
				JSONObject cloudCategory = json.getJSONObject("cloudCategory");
				if (cloudCategory.has("id")) {
					p.setCloudCategoryId(cloudCategory.getLong("id"));
				}
				if (cloudCategory.has("name")) {
					p.setCloudCategoryName(cloudCategory.getString("name"));
				}
			}
			if (json.has("spotLayout")) {
				int spotLayout = 0;
				try {
					spotLayout = json.getInt("spotLayout");
				} catch (Exception e) {
				}
				p.setSpotLayout(spotLayout);
			}
			if (json.has("valueSet")) {
				p.valueSet = MerchantsAttributes.getSingleMerchantsAttributes(json.getString("valueSet"));
			}

			if (json.has("cloudAuthor")) {
				p.setCloudAuthor(UserInfo.getUserInfo(json.getString("cloudAuthor")));
			}

			if (json.has("cloudBooth")) {
				JSONArray cloudBooth = json.getJSONArray("cloudBooth");
				if (cloudBooth.length() > 0)
					p.setCloudBoothId(cloudBooth.getLong(0));
			}
			// Wrapped in its own try, so a malformed booth map only leaves cloudBoothName unset.
			// Like clone2Product, it relies on cloudBooth having been read first. With no booth,
			// the id stays 0 and the lookup key is "0".
			if (json.has("cloudBoothInfo")) {
				try {
					JSONObject cloudBoothInfos = new JSONObject(json.getString("cloudBoothInfo"));
					String cloudBoothId = "" + p.getCloudBoothId();
					if (cloudBoothInfos.has(cloudBoothId)) {
						JSONObject cloudBoothInfo = new JSONObject(cloudBoothInfos.getString(cloudBoothId));
						if (cloudBoothInfo.has("name")) {
							p.setCloudBoothName(cloudBoothInfo.getString("name"));
						}
					}
				} catch (Exception e) {
				}
			}

			if (json.has("id")) {
				p.setId(json.getInt("id"));
			}
			if (json.has("name")) {
				p.setName(json.getString("name"));
			}
			if (json.has("totalMainSold")) {
				int totalMainSold = 0;
				try {
					totalMainSold = json.getInt("totalMainSold");
				} catch (Exception e) {
				}
				p.setTotalMainSold(totalMainSold);
			} else {
				p.setTotalMainSold(0);
			}
			if (json.has("sku")) {
				p.setSku(json.getString("sku"));
			}
			if (json.has("priority")) {
				p.setPriority(json.getInt("priority"));
			}
			if (json.has("description")) {
				p.setDescription(json.getString("description"));
			}
			if (json.has("shortDescription")) {
				p.setShortDescription(json.getString("shortDescription"));
			}
			if (json.has("weight")) {
				p.setWeight(json.getDouble("weight"));
			}
			if (json.has("propertiesJson")) {
				try {
					JSONObject propertiesJson = new JSONObject(json.getString("propertiesJson"));
					if (propertiesJson.has("REGION")) {
						JSONObject regionJ = new JSONObject(propertiesJson.getString("REGION"));
						if (regionJ.has("value")) {
							p.registry_REGION_value = regionJ.getString("value");
						}
					}
					if (propertiesJson.has("CLASSIFY")) {
						JSONObject classifyJ = new JSONObject(propertiesJson.getString("CLASSIFY"));
						if (classifyJ.has("value")) {
							p.registry_CLASSIFY_value = classifyJ.getString("value");
						}
					}
					if (propertiesJson.has("PRODUCTCLASSIFY")) {
						JSONObject productClassifyJ = new JSONObject(propertiesJson.getString("PRODUCTCLASSIFY"));
						if (productClassifyJ.has("value")) {
							p.registry_PRODUCTCLASSIFY = productClassifyJ.getString("value");
						}
					}
				} catch (Exception e) {
				}
			}

			if (json.has("shippingPrice")) {
				p.setShippingPrice(json.getDouble("shippingPrice"));
			}
			if (json.has("weightUnit")) {
				p.setWeightUnit(json.getString("weightUnit"));
			}
			if (json.has("newFrom")) {
				p.setNewFrom(json.getString("newFrom"));
			}
			if (json.has("newTo")) {
				p.setNewTo(json.getString("newTo"));
			}
			if (json.has("disabled")) {
				p.setDisabled(json.getString("disabled"));
			}
			// The list is stored even when it is empty, unlike clone2Product.
			if (json.has("images")) {
				List images = MerchantsImage.getMerchantsImages(json.getString("images"));
				p.setProductImgs(images);
			}
			if (json.has("relatedProductSet")) {
				p.setRelatedProductSet(getMerchantsProductsFromJsonArray(json.getString("relatedProductSet")));
			}
			if (json.has("crossSellsProductSet")) {
				p.setCrossSellsProductSet(getMerchantsProductsFromJsonArray(json.getString("crossSellsProductSet")));
			}
			if (json.has("upSellsProductSet")) {
				p.setUpSellsProductSet(getMerchantsProductsFromJsonArray(json.getString("upSellsProductSet")));
			}
			if (json.has("linkedTags")) {
				p.setLinkedTags(MechantsLinkedTags.getMechantsLinkedTags(json.getString("linkedTags")));
			}
			if (json.has("pricing")) {
				p.setPricing(MerchantsPricing.getMerchantsPricing(json.getString("pricing")));
			}
			if (json.has("inventory")) {
				p.setInventory(MerchantsInventory.getMerchantsInventory(json.getString("inventory")));
			}
			if (json.has("image")) {
				p.setProductImg(MerchantsImage.getMerchantsImage(json.getString("image")));
			}
			if (json.has("tag")) {
				p.setTag(json.getString("tag"));
			}
			if (json.has("brand")) {
				String brand = json.getString("brand");
				if (brand.equals("") || brand.equals("null")) {
					brand = "其它";
				}
				p.setBrand(brand);
			} else {
				p.setBrand("其它");
			}
			if (json.has("order")) {
				p.setProductOrder(ProductOrder.getProductOrder(json.getString("order")));
			}
			if (json.has("groupPricing")) {
				p.setGroupPricing(MerchantsGroupPricing.getMerchantsGroupPricing(json.getString("groupPricing")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return p;
	}

	/**
	 * Returns a new list, never null: null or empty input gives an empty list. Elements that parse
	 * to null are skipped. Any exception, such as an element that is not a JSON object, ends the
	 * loop, and the products added before it are kept.
	 */
	public static List getMerchantsProductsFromJsonArray(String body) {
		List ret = new ArrayList();
		if (body == null || body.equals("")) {
			return ret;
		}

		try {
			JSONArray jsonArray = new JSONArray(body);
			int lenth = jsonArray.length();
			JSONObject json;
			for (int i = 0; i < lenth; i++) {
				// The cast requires every element to be a JSON object. Otherwise the
				// ClassCastException lands in the outer catch.
				json = (JSONObject) jsonArray.opt(i);
				MerchantsProduct product = getMerchantsProduct(json);
				if (product != null) {
					ret.add(product);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Splits the body with MerStringOperator and parses each segment it yields as a JSON object. A
	 * segment that is not valid JSON is logged and skipped, and the loop moves on to the next one.
	 * Null or empty input gives an empty list.
	 */
	public static List getMerchantsProductsFromStr(String body) {
		List list = new ArrayList();
		if (body == null || body.equals("")) {
			return list;
		}
		MerStringOperator merStringOperator = new MerStringOperator(body);
		while (merStringOperator.hasNext()) {
			try {
				// The body parameter is reused here to hold the current segment.
				body = merStringOperator.getStringBetweenTag();
				JSONObject jsonP = new JSONObject(body);
				MerchantsProduct product = getMerchantsProduct(jsonP);
				if (product != null) {
					list.add(product);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Same segment parsing as the one-argument overload. When onlyInStock is true, a product is
	 * kept only if it has an inventory and a default inventory whose quantity is above 0. For
	 * example, a quantity of 0 or a missing inventory drops the product.
	 */
	public static List getMerchantsProductsFromStr(String body, boolean onlyInStock) {
		List list = new ArrayList();
		if (body == null || body.equals("")) {
			return list;
		}
		MerStringOperator merStringOperator = new MerStringOperator(body);
		while (merStringOperator.hasNext()) {
			try {
				body = merStringOperator.getStringBetweenTag();
				JSONObject jsonP = new JSONObject(body);
				MerchantsProduct product = getMerchantsProduct(jsonP);
				if (product != null) {
					if (onlyInStock) {
						MerchantsInventory merchantsInventory = product.getInventory();
						if (merchantsInventory != null && merchantsInventory.getDefaultInventory() != null
								&& merchantsInventory.getDefaultInventory().quantity > 0)
							list.add(product);
					} else {
						list.add(product);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 根据产品显示产品详情（通用详情页面）
	 */
	public static void showProductDetails(Context context, MerchantsProduct product) {
		// The product and the id are mutually exclusive here: the id is cleared so the module
		// shows this product object. The static fields are set before the display call.
		MerchantsGoodsDetailsModule.currentProduct = product;
		MerchantsGoodsDetailsModule.currentProductId = null;
		MerchantsGoodsDetailsModule.payForPoint = CurrentApp.productDetailsWidthPoint();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsGoodsDetailsModule, "", null, SpotLiveEngine.userInfo, context);
	}

	/**
	 * 根据产品id显示产品详情（通用详情页面）
	 */
	public static void showProductDetailsById(Context context, String productId) {
		// The reverse of showProductDetails: the product object is cleared and only the id is
		// handed over.
		MerchantsGoodsDetailsModule.currentProduct = null;
		MerchantsGoodsDetailsModule.currentProductId = productId;
		MerchantsGoodsDetailsModule.payForPoint = CurrentApp.productDetailsWidthPoint();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsGoodsDetailsModule, "", null, SpotLiveEngine.userInfo, context);
	}

	/**
	 * Compares the current time in seconds with pricing.defaultPrice.specialPriceTo, which is
	 * parsed as a number of seconds. Only the end is checked, not a start. If pricing is missing
	 * or the value is not numeric, the end stays 0 and the result is false. For example, an end
	 * 100 seconds after now gives true.
	 */
	public boolean betweenSpecial() {
		long currentTime = System.currentTimeMillis() / 1000L;
		long endTime = 0;
		try {
			endTime = Long.parseLong(pricing.defaultPrice.specialPriceTo);
		} catch (Exception e) {
		}
		return currentTime < endTime;
	}

	public String getBrand() {
		return brand;
	}

	public UserInfo getCloudAuthor() {
		return cloudAuthor;
	}

	public long getCloudBoothId() {
		return cloudBoothId;
	}

	public String getCloudBoothName() {
		return cloudBoothName;
	}

	public long getCloudCategoryId() {
		return cloudCategoryId;
	}

	public String getCloudCategoryName() {
		return cloudCategoryName;
	}

	public List getCrossSellsProductSet() {
		return crossSellsProductSet;
	}

	public String getDescription() {
		return description;
	}

	public String getDisabled() {
		return disabled;
	}

	/**
	 * Returns "0" only when pricing or defaultPrice is missing. If specialPriceTo itself is null,
	 * null is returned.
	 */
	public String getEndOfTime() {
		String endTime = "0";
		try {
			endTime = pricing.defaultPrice.specialPriceTo;
		} catch (Exception e) {
		}
		return endTime;
	}

	/**
	 * Returns the first entry of productImgs, or null when the list is null or empty. It does not
	 * fall back to productImg.
	 */
	public MerchantsImage getFirstImg() {
		List imgs = getProductImgs();
		if (imgs != null && imgs.size() > 0)
			return (MerchantsImage) imgs.get(0);
		else
			return null;
	}

	public MerchantsGroupPricing getGroupPricing() {
		return groupPricing;
	}

	public String getHtmlPageUID() {
		return htmlPageUID;
	}

	public int getId() {
		return id;
	}

	public MerchantsInventory getInventory() {
		return inventory;
	}

	public MechantsLinkedTags getLinkedTags() {
		return linkedTags;
	}

	public String getName() {
		return name;
	}

	public String getNewFrom() {
		return newFrom;
	}

	public String getNewTo() {
		return newTo;
	}

	public MerchantsPricing getPricing() {
		return pricing;
	}

	public int getPriority() {
		return priority;
	}

	public MerchantsImage getProductImg() {
		return productImg;
	}

	public List getProductImgs() {
		return productImgs;
	}

	public ProductOrder getProductOrder() {
		return productOrder;
	}

	public List getRelatedProductSet() {
		return relatedProductSet;
	}

	/** 现在销售的价格 */
	public double getSellPrice() {
		double price = 0;
		try {
			price = pricing.defaultPrice.price;
		} catch (Exception e) {
		}
		return price;
	}

	public double getShippingPrice() {
		return shippingPrice;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	/** 原价 */
	public double getShowPrice() {
		double price = 0;
		try {
			price = pricing.defaultPrice.manufacturerRetailPrice;
		} catch (Exception e) {
		}
		return price;
	}

	public String getSku() {
		return sku;
	}

	/** 特卖价 */
	public double getSpecialPrice() {
		double specialPrice = 0;
		try {
			specialPrice = pricing.defaultPrice.specialPrice;
		} catch (Exception e) {
		}
		return specialPrice;
	}

	public int getSpotLayout() {
		return spotLayout;
	}

	public String getTag() {
		return tag;
	}

	public int getTotalMainSold() {
		return totalMainSold;
	}

	public List getUpSellsProductSet() {
		return upSellsProductSet;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Divides the stored weight by 1000 and appends "吨", without consulting weightUnit. For
	 * example, weight 2500 gives "2.5吨". A weight of exactly 0 gives "未填".
	 */
	public String getWeightShowForWLSJ() {
		double weightTon = getWeight() / 1000;
		if ((weightTon - 0) != 0)
			return weightTon + "吨";
		else
			return "未填";
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public int geteDelivery() {
		return eDelivery;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCloudAuthor(UserInfo cloudAuthor) {
		this.cloudAuthor = cloudAuthor;
	}

	public void setCloudBoothId(long cloudBoothId) {
		this.cloudBoothId = cloudBoothId;
	}

	public void setCloudBoothName(String cloudBoothName) {
		this.cloudBoothName = cloudBoothName;
	}

	public void setCloudCategoryId(long cloudCategoryId) {
		this.cloudCategoryId = cloudCategoryId;
	}

	public void setCloudCategoryName(String cloudCategoryName) {
		this.cloudCategoryName = cloudCategoryName;
	}

	public void setCrossSellsProductSet(List crossSellsProductSet) {
		this.crossSellsProductSet = crossSellsProductSet;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setGroupPricing(MerchantsGroupPricing groupPricing) {
		this.groupPricing = groupPricing;
	}

	public void setHtmlPageUID(String htmlPageUID) {
		this.htmlPageUID = htmlPageUID;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInventory(MerchantsInventory inventory) {
		this.inventory = inventory;
	}

	public void setLinkedTags(MechantsLinkedTags linkedTags) {
		this.linkedTags = linkedTags;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewFrom(String newFrom) {
		this.newFrom = newFrom;
	}

	public void setNewTo(String newTo) {
		this.newTo = newTo;
	}

	public void setPricing(MerchantsPricing pricing) {
		this.pricing = pricing;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProductImg(MerchantsImage productImg) {
		this.productImg = productImg;
	}

	public void setProductImgs(List productImgs) {
		this.productImgs = productImgs;
	}

	public void setProductOrder(ProductOrder productOrder) {
		this.productOrder = productOrder;
	}

	public void setRelatedProductSet(List relatedProductSet) {
		this.relatedProductSet = relatedProductSet;
	}

	public void setShippingPrice(double shippingPrice) {
		this.shippingPrice = shippingPrice;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setSpotLayout(int spotLayout) {
		this.spotLayout = spotLayout;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTotalMainSold(int totalMainSold) {
		this.totalMainSold = totalMainSold;
	}

	public void setUpSellsProductSet(List upSellsProductSet) {
		this.upSellsProductSet = upSellsProductSet;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public void seteDelivery(int eDelivery) {
		this.eDelivery = eDelivery;
	}

	/**
	 * Cases 72 and 74 pass the product through BaseProductDetailsModule. Every other spotLayout
	 * value takes the same path as showProductDetails.
	 */
	public void showProductDetailsBySpotlayout(Context context) {
		switch (spotLayout) {
		case spot_sape_dingzhi:
			BaseProductDetailsModule.currentProduct = this;
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Sape_product_dingzhi, "", null, SpotLiveEngine.userInfo, context);
			break;
		case spot_sape_yuyue:
			BaseProductDetailsModule.currentProduct = this;
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Sape_product_yuyue, "", null, SpotLiveEngine.userInfo, context);
			break;
		default:
			MerchantsGoodsDetailsModule.currentProduct = this;
			MerchantsGoodsDetailsModule.currentProductId = null;
			MerchantsGoodsDetailsModule.payForPoint = CurrentApp.productDetailsWidthPoint();
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MerchantsGoodsDetailsModule, "", null, SpotLiveEngine.userInfo, context);
			break;
		}
	}

	/**
	 * 据产品id获取产品
	 */
	public void syncCurrentProduct(Context context) {
		// Builds a filter request for this single id, e.g. "productIds=[42]", with 1 as the second
		// argument. The request runs on a new background thread, so this method returns
		// immediately and does not receive the result.
		JSONObject object = TaskJsonBody.json_GetProductsByFilter("productIds=[" + getId() + "]", 1);
		Runnable mRunnable = new AyRunnable(context, DalratorConfSetting.serverUrl_isupdate, object);
		new Thread(mRunnable).start();
	}

	/** 送货价 */
	double shippingPrice = 0;
	/** 单位比如千克kg等 */
	String weightUnit;

	String shortDescription;

	/**
	 * Starts as an empty string, not null, so a product without "sku" still returns "" from
	 * getSku.
	 */
	String sku = "";

	MerchantsImage productImg;// 一级主图
	List productImgs;// 主图列表

	int priority = 0;// 优先级

	/**
	 * Weight as sent by the server; getWeightShowForWLSJ divides it by 1000.
	 */
	double weight = 0;

	/** 虚拟商品标识 1：虚拟 0：普通实际商品 */
	int eDelivery = 1;

	/** 是属于商家的哪一个商铺 */
	long cloudBoothId = 0;

	/**
	 * The two spotLayout values that showProductDetailsBySpotlayout routes away from the general
	 * goods detail screen.
	 */
	public final static int spot_sape_dingzhi = 72;
	public final static int spot_sape_yuyue = 74;

}
