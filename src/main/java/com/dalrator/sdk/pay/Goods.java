/*
 * Holds one coupon or goods line (booth, price, quantity, attributes, pricing ids) and moves it
 * between several JSON shapes. getGoodsListJsonArray writes a storage shape keyed by the key_
 * constants and getGoodsList reads it back, so the two must stay in step. getGoodsJson builds a
 * separate per-item shape with its own key names, and getGoodsListFromJson reads yet another shape
 * using itemId, number, goodsKey and options. setGoodsNum recomputes subTotal from the price. The
 * image methods build a merchant image URL from goodsImageId, modifyTime and an image type, and
 * load it into a SpotliveImageView, checking SpotliveBitmap.webImageCache to pick what to show
 * while it loads.
 */
package com.dalrator.sdk.pay;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {

	private String boothId;
	private String boothName;
	private String goodsName;
	/**
	 * Quantity as a float, stored and sent under the key goodsNum. Changing it through setGoodsNum
	 * also recomputes subTotal when a price is set.
	 */
	private float goodsQuantity;
	private int goodsInventory;
	private String goodsImageId;
	/**
	 * Seconds since the epoch, compared by needSync against the current time in seconds. At 0 the
	 * difference is large, so needSync returns true until this is set.
	 */
	public long lastSyncTime = 0l;
	public boolean hasupdate = false;
	/**
	 * Holds a JSONObject of chosen attributes. clone hands the same object to the copy, so an edit
	 * to it shows in both.
	 */
	private JSONObject attrJsonStr;
	private String goodsPrice;
	private String originalPrice;
	private String modifyTime;
	private String goodsSerialnumber;
	private String hasImage;
	public boolean isCheck = false;
	/**
	 * Starts as "0", but getGoodsList sets it to null when a stored item has no type key, because
	 * it reads the key with optString and a null default.
	 */
	public String type = "0";
	private String sku;
	private Long parentId;
	private String shippingFee;
	private String startTime;
	private String endTime;
	private String currency;
	private String rate;
	/**
	 * Stays 0 unless a stored item carries an eDelivery key, since getGoodsList reads it only
	 * behind a has check.
	 */
	private int eDelivery = 0;
	public int goodsType = 1;// 盒子优惠券1，掌柜优惠券2
	
	private int baseCount=0;
	
	private SapeCustomProduct sapeCustomProduct;
	
	/**
	 * Keys of the storage shape written by getGoodsListJsonArray and read by getGoodsList.
	 * Changing one string makes data written under the old key unreadable by getGoodsList, so both
	 * methods must use the same constant.
	 */
	private static final String key_goodsType = "goodsType";

	/** eDelivery: 是否支持电子配送  */
	private static final String key_eDelivery = "eDelivery";
	/** shippingFee: 运费 */
	private static final String key_shippingFee = "goodsPostage";
	/** rate: 中间汇率 */
	private static final String key_rate = "rate";
	/** endTime: 结束时间 */
	private static final String key_endTime = "endTime";
	/** startTime: 开始时间 */
	private static final String key_startTime = "startTime";
	/** parentId:表示属于谁的优惠券 */
	private static final String key_parentId = "parentId";
	/** sku: 唯一标识 */
	private static final String key_sku = "sku";
	private static final String key_isCheck = "isCheck";
	private static final String key_goodsName = "goodsName";
	/** goodsImageId:优惠券图片 */
	private static final String key_goodsImageId = "goodsImageId";
	/** goodsInventory:优惠券库存 */
	private static final String key_goodsInventory = "goodsInventory";
	/** attribute:购买的属性 */
	private static final String key_attrJsonStr = "attrJsonStr";
	/** originalPrice: 市场价格 */
	private static final String key_originalPrice = "originalPrice";
	/** goodsPrice: 门店售价 */
	private static final String key_goodsPrice = "goodsPrice";
	/** goodsQuantity: 优惠券数量 */
	private static final String key_goodsQuantity = "goodsNum";
	/** subTotal: 优惠券小计 */
	private static final String key_subTotal = "subTotal";
	/** goodsSerialnumber: 序列号 */
	private static final String key_goodsSerialnumber = "goodsSerialnumber";
	/** modifyTime: 优惠券修改时间, 图片规格 */
	private static final String key_modifyTime = "modifyTime";
	/** hasImage: 是否有图 */
	private static final String key_hasImage = "hasImage";
	private static final String key_boothId = "boothId";
	private static final String key_boothName = "boothName";
	/** baseMoney: 基础价格 */
	private static final String key_baseMoney = "baseMoney";
	/** moreMoney: 额外每份金额 */
	private static final String key_moreMoney = "moreMoney";
	/** relatedBoothId: 指定消费门店id */
	private static final String key_relatedBoothId = "relatedBoothId";
	/** relatedCategoryId:指定栏目id */
	private static final String key_relatedCategoryId = "relatedCategoryId";
	/** baseCount: 基础订量 */
	private static final String key_baseCount = "baseCount";
	/**
	 * The writer puts pid, valueSetId and groupPricingId with literal strings equal to these
	 * constants, so renaming one here needs the same change there.
	 */
	private static final String key_pid = "pid";
	/** valueSetId:属性组合id */
	private static final String key_valueSetId = "valueSetId";
	private static final String key_groupPricingId = "groupPricingId";
	/** serviceId: 服务vid */
	private static final String key_serviceId = "serviceId";
	/** serviceTag: 服务名称 */
	private static final String key_serviceTag = "serviceTag";
	
	private static final String key_type = "type";
	
	/**
	 * relatedBoothId and relatedCategoryId stay 0 unless a stored item has those keys. The writer
	 * always puts them, as ints.
	 */
	private int relatedBoothId;
	private int relatedCategoryId;
	private int serviceId;
	private String serviceTag;
	private int groupPricingId;
	
	/**
	 * valueSetId itself starts at 0, not at this value, until a setter or a reader assigns it.
	 */
	public static final int Default_valueSetId = -1;
	private double baseMoney;
	private double moreMoney;
	
	private int pid;
	private int valueSetId;
	/**
	 * Its setter is private, so it changes only through setGoodsNum or through the stored subTotal
	 * read in getGoodsList.
	 */
	private double subTotal; 

	
	/**
	 * True once more than 30 seconds have passed since lastSyncTime. With lastSyncTime 1000, a now
	 * of 1030 gives a difference of 30 and returns false, while 1031 returns true.
	 */
	public boolean needSync(){
		long now = System.currentTimeMillis() / 1000;
		if (now - lastSyncTime > 30) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Keys here differ from the storage shape: price goes under attrPrice, original price under
	 * attrOriginalPrice, attributes under attr and the image id under itemId. Null strings are
	 * left out rather than put. getGoodsPrice turns an empty price into "0" on the goods itself
	 * before it is read.
	 */
	public static JSONObject getGoodsJson(Goods goods) {
		JSONObject one = new JSONObject();
		try {
			String goodsSerialnumber = goods.getGoodsSerialnumber();
			if (goodsSerialnumber != null) {
				one.put("goodsSerialnumber", goodsSerialnumber);
			}
			String currencyStr = goods.getCurrency();
			if (currencyStr != null) {
				one.put("currency", currencyStr);
			}

			String goodsName = goods.getGoodsName();
			if (goodsName != null) {
				one.put("goodsName", goodsName);
			}
			
			// goodsNum is written as a float in every case, including 0.
			one.put("goodsNum", goods.getGoodsNum());
			
			
			JSONObject attributeStr = goods.getAttrJsonStr();
			if (attributeStr != null) {
				one.put("attr", attributeStr);
			}

			String goodsPrice = goods.getGoodsPrice();
			if (goodsPrice != null) {
				one.put("attrPrice", goodsPrice);
			}
			
			String originalPrice = goods.getOriginalPrice();
			if (originalPrice != null) {
				one.put("attrOriginalPrice", originalPrice);
			}

			String goodsImageId = goods.getGoodsImageId();
			if (goodsImageId != null) {
				one.put("itemId", goodsImageId);
			}

		} catch (JSONException e) {
			// A failed put returns the object with only the keys written before it.
			e.printStackTrace();
		}
		return one;
	}
	
	/**
	 * Reads the shape written by getGoodsListJsonArray, so keys here must match that method.
	 * Content that is not a JSON array string gives an empty list. A missing text key leaves its
	 * field null. Keys read with a get method are required. A missing one throws, which ends the
	 * loop and keeps only the goods parsed before it.
	 */
	public static List getGoodsList(String content) {
		List gList = new ArrayList();
		if (MousekeTools.isJsonArrayString(content)) {
			try {
				JSONArray gJa = new JSONArray(content);
				int len = gJa.length();
				for (int i = 0; i < len; i++) {
					JSONObject tJson = (JSONObject) gJa.opt(i);
					Goods good = new Goods();
					good.setBoothId(tJson.optString(key_boothId, null));
					good.setBoothName(tJson.optString(key_boothName, null));
					
					good.setRate(tJson.optString(key_rate, null));
					
					good.setGoodsName(tJson.optString(key_goodsName, null));
					good.setGoodsImageId(tJson.optString(key_goodsImageId, null));
					// goodsInventory, goodsNum, isCheck, goodsType, pid, valueSetId,
					// groupPricingId, subTotal and serviceId are the required keys of each item.
					// The writer puts them every time because their values are primitives.
					good.setGoodsInventory(tJson.getInt(key_goodsInventory));
					if (tJson.has(key_attrJsonStr)) { // 如果解析不到当前元素, 就会因此直接跳出循环, 造成数据丢失
						good.setAttrJsonStr(tJson.getJSONObject(key_attrJsonStr));
					}
					if (tJson.has(key_goodsPrice)) {
						// Set before goodsNum so that setGoodsNum below can compute a subTotal
						// from it. The stored subTotal read later replaces that result.
						good.setGoodsPrice(tJson.getString(key_goodsPrice));
					}
					// Stored as a double and narrowed to float. With goodsPrice "2.5" and goodsNum
					// 4, this computes a subTotal of 10.
					good.setGoodsNum((float) tJson.getDouble(key_goodsQuantity));
					good.setGoodsSerialnumber(tJson.optString(key_goodsSerialnumber, null));
					good.setHasImage(tJson.optString(key_hasImage, null));
					good.setModifyTime(tJson.optString(key_modifyTime, null));

					good.isCheck = tJson.getBoolean(key_isCheck);
					
					good.setSku(tJson.optString(key_sku, null));
					
					good.setOriginalPrice(tJson.optString(key_originalPrice, null));
					// The writer drops parentId when it is null, so this has check keeps a null
					// parentId null instead of ending the read.
					if (tJson.has(key_parentId)) {
						good.setParentId(tJson.getLong(key_parentId));
					}
					good.setGoodsShippingFee(tJson.optString(key_shippingFee, null));
					good.setStartTime(tJson.optString(key_startTime, null));
					good.setEndTime(tJson.optString(key_endTime, null));
					
					good.goodsType = tJson.getInt(key_goodsType);
					good.type = tJson.optString(key_type, null);
					
					good.setPid(tJson.getInt(key_pid));
					good.setValueSetId(tJson.getInt(key_valueSetId));
					good.setGroupPricingId(tJson.getInt(key_groupPricingId));
					
					// Overwrites the subTotal computed by setGoodsNum, so the stored total is kept
					// even if it differs from price times quantity.
					good.setSubTotal(tJson.getDouble(key_subTotal));
					
					good.setServiceId(tJson.getInt(key_serviceId));
					if (tJson.has(key_serviceTag)) {
						good.setServiceTag(tJson.getString(key_serviceTag));
					}
					// Optional numeric keys keep the field defaults of 0 when absent.
					if (tJson.has(key_baseMoney)) {
						good.setBaseMoney(tJson.getDouble(key_baseMoney));
					}
					if (tJson.has(key_baseCount)) {
						good.setBaseCount(tJson.getInt(key_baseCount));
					}
					if (tJson.has(key_moreMoney)) {
						good.setMoreMoney(tJson.getDouble(key_moreMoney));
					}

					if(tJson.has(key_relatedBoothId)){
						good.setRelatedBoothId(tJson.getInt(key_relatedBoothId));
					}
					if(tJson.has(key_relatedCategoryId)){
						good.setRelatedCategoryId(tJson.getInt(key_relatedCategoryId));
					}
					
					if (tJson.has(key_eDelivery))
						good.seteDelivery(tJson.getInt(key_eDelivery));

					gList.add(good);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AyLog.d("本地读商品", e.getMessage());
			}
			// Logs the count whether parsing finished or stopped early.
			AyLog.d("本地读商品", "商品个数 => " + gList.size());
		}
		return gList;
	}
	
	/**
	 * Unlike getGoodsList, there is no isJsonArrayString check. Content that is not a JSON array
	 * throws inside the try and gives an empty list, and a JSONException on a later item keeps the
	 * goods before it. Every key is optional. Fields not read here keep their defaults, such as
	 * goodsType 1 and type "0".
	 */
	public static List getGoodsListFromJson(String content) {
		List gList = new ArrayList();
		try {
			JSONArray gJa = new JSONArray(content);
			int len = gJa.length();
			for (int i = 0; i < len; i++) {
				JSONObject tJson = (JSONObject) gJa.opt(i);
				Goods good = new Goods();
				
				if (tJson.has("itemId")) {
					good.setGoodsImageId(tJson.getString("itemId"));
				}
				
				if(tJson.has("parentId")){
					good.setParentId(tJson.getLong("parentId"));
				}
				
				// This shape sets no price, so setGoodsNum leaves subTotal at 0. number is read as
				// an int and then widened to float.
				if (tJson.has("number")) {
					good.setGoodsNum(tJson.getInt("number"));
				}
				
				if (tJson.has("goodsKey")) {
					good.setGoodsSerialnumber(tJson.getString("goodsKey"));
				}
				
				if (tJson.has("goodsName")) {
					good.setGoodsName(tJson.getString("goodsName"));
				}
				
				if (tJson.has("rate")) {
					good.setRate(tJson.getString("rate"));
				}
				// options carries the attributes as a JSON string rather than an object. If it
				// fails to parse, the failure is only logged, attrJsonStr stays null and the item
				// is still added.
				if(tJson.has("options")){
					try{
						good.setAttrJsonStr(new JSONObject(tJson.getString("options")));
					}catch (Exception e) {
						AyLog.d("Goods", e.getMessage());
					}
				}
				gList.add(good);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gList;
	}
	

	/**
	 * 整理优惠券数据
	 * 
	 * @param jsonArrayListData
	 *            多个字段数据
	 * @return JSONArray 字段组成的JSonArray
	 */
	public static JSONArray getGoodsListJsonArray(List jsonArrayListData) {
		// Every key that getGoodsList reads with a get method must get a non-null value here. org.json
		// drops a key put with null, and the reload would then stop at that item. currency is not
		// stored in this shape. A JSONException ends the loop, and the goods written so far are
		// returned.
		int dataSize = jsonArrayListData.size();
		JSONArray gListJSONArray = new JSONArray();
		for (int i = 0; i < dataSize; ++i) {
			try {
				JSONObject jObject = new JSONObject();
				// Each list element must be a Goods, or this cast fails.
				Goods good = (Goods) jsonArrayListData.get(i);
				// String and object fields that are null are dropped by put. getGoodsList reads
				// each of them with optString or behind a has check, so they come back as null.
				jObject.put(key_boothId, good.getBoothId());
				jObject.put(key_boothName, good.getBoothName());
				jObject.put(key_rate, good.getRate());
				
				jObject.put(key_goodsName, good.getGoodsName());
				jObject.put(key_goodsImageId, good.getGoodsImageId());
				jObject.put(key_goodsInventory, good.getGoodsInventory());
				jObject.put(key_attrJsonStr, good.getAttrJsonStr());
				jObject.put(key_goodsQuantity, good.getGoodsNum());
				jObject.put(key_goodsPrice, good.getGoodsPrice());
				jObject.put(key_originalPrice, good.getOriginalPrice());
				jObject.put(key_goodsSerialnumber, good.getGoodsSerialnumber());
				jObject.put(key_hasImage, good.getHasImage());
				jObject.put(key_modifyTime, good.getModifyTime());

				jObject.put(key_isCheck, good.isCheck);
				
				jObject.put(key_sku, good.getSku());
				jObject.put(key_parentId, good.getParentId());
				jObject.put(key_shippingFee, good.getGoodsShippingFee());
				jObject.put(key_startTime, good.getStartTime());
				jObject.put(key_endTime, good.getEndTime());
				
				jObject.put(key_goodsType, good.goodsType);
				jObject.put(key_type, good.type);
				
				jObject.put("pid", good.getPid());
				jObject.put("valueSetId",good.getValueSetId());
				jObject.put("groupPricingId",good.getGroupPricingId());
				// put rejects a NaN or infinite number with JSONException, which ends the loop.
				// goodsNum, subTotal, baseMoney and moreMoney are the values that can carry one.
				jObject.put(key_subTotal, good.getSubTotal());
				jObject.put(key_serviceId, good.getServiceId());
				jObject.put(key_serviceTag, good.getServiceTag());
				jObject.put(key_baseMoney, good.getBaseMoney());
				jObject.put(key_baseCount, good.getBaseCount());
				jObject.put(key_moreMoney, good.getMoreMoney());

				jObject.put(key_relatedBoothId, good.getRelatedBoothId());
				jObject.put(key_relatedCategoryId, good.getRelatedCategoryId());
				
				jObject.put(key_eDelivery, good.geteDelivery());
				
				gListJSONArray.put(jObject);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return gListJSONArray;
	}
	
	/**
	 * Gives the text that getGoodsList reads back. An empty list gives "[]".
	 */
	public static String getGoodsListJsonArrayStr(List goods) {
		return getGoodsListJsonArray(goods).toString().trim();
	}
	
	/**
	 * goodsType starts at GOODSType_box, so any Goods whose goodsType was never set, such as one
	 * from getGoodsListFromJson, counts as box goods.
	 */
	public static boolean isBoxGoods(Goods goods){
		return goods.goodsType == GOODSType_box;
	}
	
	public static final int GOODSType_box = 1; /** 盒子优惠券 */
	public static final int GOODSType_goodmanager = 2; /** 掌柜优惠券 */

	/**
	 * Copies fields one by one without super.clone, so setGoodsNum does not run and subTotal is
	 * carried over as is. currency, eDelivery, baseMoney, moreMoney, baseCount, lastSyncTime,
	 * hasupdate and sapeCustomProduct are not copied and keep their defaults in the copy.
	 * attrJsonStr is the same object in both.
	 */
	@Override
	public Goods clone() {
		Goods clone = new Goods();
		clone.boothId = boothId;
		clone.boothName = boothName;
		clone.goodsName = goodsName;
		clone.goodsImageId = goodsImageId;
		clone.goodsInventory = goodsInventory;
		clone.attrJsonStr = attrJsonStr;
		clone.goodsQuantity = goodsQuantity;
		clone.goodsPrice = goodsPrice;
		clone.originalPrice = originalPrice;
		clone.modifyTime = modifyTime;
		clone.goodsSerialnumber = goodsSerialnumber;
		clone.hasImage = hasImage;
		clone.isCheck = isCheck;
		clone.sku = sku;
		clone.parentId = parentId;
		clone.shippingFee = shippingFee;
		clone.startTime = startTime;
		clone.endTime = endTime;
		clone.rate = rate;
		clone.goodsType = goodsType;
		clone.type = type;
		clone.pid = pid;
		clone.valueSetId = valueSetId;
		clone.groupPricingId = groupPricingId;
		clone.subTotal = subTotal;
		clone.serviceId = serviceId;
		clone.serviceTag=serviceTag;
		clone.relatedBoothId = relatedBoothId;
		clone.relatedCategoryId = relatedCategoryId;
		
		return clone;

	}

	public String getBoothId() {
		return boothId;
	}

	public String getBoothName() {
		return boothName;
	}

	public void setBoothId(String boothId) {
		this.boothId = boothId;
	}

	public void setBoothName(String boothName) {
		this.boothName = boothName;
	}
	
	public String getGoodsName() {
		return goodsName;
	}

	public float getGoodsNum() {
		return goodsQuantity;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Recomputes subTotal only when goodsPrice is not null, and setGoodsPrice does not recompute
	 * it, so set the price first. With goodsPrice "12.5" and a quantity of 3, subTotal becomes
	 * 37.5. A price that does not parse counts as 0, and with a null price the old subTotal stays.
	 */
	public void setGoodsNum(float goodsQuantity) {
		this.goodsQuantity = goodsQuantity;
		if(goodsPrice != null) {
			double price = 0;
			try{
				price = Double.parseDouble(goodsPrice);
			}catch (Exception e) {
			}
			setSubTotal(price * this.goodsQuantity);
		}
	}
	
	public String getGoodsImageId() {
		return goodsImageId;
	}

	public void setGoodsImageId(String goodsImageId) {
		this.goodsImageId = goodsImageId;
	}
	
	public JSONObject getAttrJsonStr() {
		return attrJsonStr;
	}

	public void setAttrJsonStr(JSONObject attrJsonStr) {
		this.attrJsonStr = attrJsonStr;
	}
	
	/**
	 * An empty price is rewritten to "0" in the field itself, so later reads and the stored JSON
	 * see "0". A null price is returned as null.
	 */
	public String getGoodsPrice() {
		if ("".equals(goodsPrice)) {
			goodsPrice = "0";
		}
		return goodsPrice;
	}

	/**
	 * The argument must not be null, since equals is called on it. An empty string is stored as
	 * "0".
	 */
	public void setGoodsPrice(String goodsPrice) {
		if (goodsPrice.equals("")) {
			goodsPrice = "0";
		}
		this.goodsPrice = goodsPrice;
	}
	
	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	
	
	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getGoodsSerialnumber() {
		return goodsSerialnumber;
	}

	public void setGoodsSerialnumber(String goodsSerialnumber) {
		this.goodsSerialnumber = goodsSerialnumber;
	}
	
	public String getHasImage() {
		return hasImage;
	}

	public void setHasImage(String hasImage) {
		this.hasImage = hasImage;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getGoodsShippingFee() {
		return shippingFee;
	}

	public void setGoodsShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
	
	public int getGoodsInventory() {
		return goodsInventory;
	}

	public void setGoodsInventory(int goodsInventory) {
		this.goodsInventory = goodsInventory;
	}
	
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public int getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(int valueSetId) {
		this.valueSetId = valueSetId;
	}
	
	public int getGroupPricingId() {
		return groupPricingId;
	}

	public void setGroupPricingId(int groupPricingId) {
		this.groupPricingId = groupPricingId;
	}
	
	public double getSubTotal() {
		return subTotal;
	}

	private void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	public String getServiceTag() {
		return serviceTag;
	}

	public void setServiceTag(String serviceTag) {
		this.serviceTag = serviceTag;
	}

	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	
	public double getBaseMoney() {
		return baseMoney;
	}
	
	public int getBaseCount() {return baseCount;}
	
	public void setBaseCount(int baseCount) {this.baseCount = baseCount;}
	
	public void setBaseMoney(double baseMoney) {
		this.baseMoney = baseMoney;
	}

	public double getMoreMoney() {
		return moreMoney;
	}

	public void setMoreMoney(double moreMoney) {
		this.moreMoney = moreMoney;
	}
	public int geteDelivery() {
		return eDelivery;
	}
	public void seteDelivery(int eDelivery) {
		this.eDelivery = eDelivery;
	}

	public int getRelatedBoothId() {
		return relatedBoothId;
	}

	public void setRelatedBoothId(int relatedBoothId) {
		this.relatedBoothId = relatedBoothId;
	}

	public int getRelatedCategoryId() {
		return relatedCategoryId;
	}

	public void setRelatedCategoryId(int relatedCategoryId) {
		this.relatedCategoryId = relatedCategoryId;
	}

	public SapeCustomProduct getSapeCustomProduct() {
		return sapeCustomProduct;
	}

	public void setSapeCustomProduct(SapeCustomProduct sapeCustomProduct) {
		this.sapeCustomProduct = sapeCustomProduct;
	}

	/**
	 * Leaves out the booth fields, the type fields, the pricing and service ids, and subTotal.
	 * shippingFee is shown under goodsPostage, its storage key.
	 */
	@Override
	public String toString() {
		return "Goods [goodsName=" + goodsName + ", goodsImageId="
				+ goodsImageId + ", goodsInventory=" + goodsInventory
				+ ", attrJsonStr=" + attrJsonStr + ", goodsNum="
				+ goodsQuantity + ", goodsPrice=" + goodsPrice
				+ ", originalPrice=" + originalPrice + ", modifyTime="
				+ modifyTime + ", goodsSerialnumber=" + goodsSerialnumber
				+ ", hasImage=" + hasImage + ", sku=" + sku + ", isCheck="
				+ isCheck + ", parentId=" + parentId + ", goodsPostage="
				+ shippingFee + ", startTime=" + startTime + ", endTime="
				+ endTime + ", currency=" + currency + ", rate=" + rate + "]";
	}

	/**
	 * The tag key joins goodsImageId, modifyTime and type. When the view already carries that key
	 * nothing is done, so an image is not requested again for a view that has it.
	 */
	private void showImgByType(SpotliveImageView imageView,String type) {
		Object imgTag = imageView.getTag();
		if (imgTag == null || (!imgTag.equals(getGoodsImageId() + getModifyTime()+type))) {
			imageView.setTag(getGoodsImageId() + getModifyTime()+type);
        	PostImageState pis = MousekeTools.getImagePis("" + getGoodsImageId(), "0", // 该图片不添加boothId
					DalratorConfSetting.backGroundImageSize, type, "0_0");
			// The URL depends on modifyTime, so a new modifyTime gives both a new URL and a new
			// tag key.
			String url = MousekeTools.makeMerchantsImageUrl(getModifyTime(), pis);
			AyLog.d("modify_booth_img", url);
			Integer defaultFallbackResource = DalratorConfSetting.defaultFallbackResource;
			// For "pimg" not yet cached, a cached thumbnail is shown first and the fallback is
			// cleared so the load does not replace the thumbnail with it. With no thumbnail
			// cached, the fallback is shown at once. The nested showPimgthumb call leaves the
			// view's tag set to the thumbnail key.
			if(type.equals("pimg")&&!hasCash("pimg")){
				if(hasCash("pimgthumb")){
					showPimgthumb(imageView);
					defaultFallbackResource = null;
				}
				else{
					imageView.setImageResource(defaultFallbackResource);
				}
			}
			// The full load runs in every case that passed the tag check, with the fallback as
			// chosen above.
			imageView.setImageUrl("true", url, pis, null,
					defaultFallbackResource, false);
		}
	}
	
	/**
	 * A null goods gets the no-image drawable, found by name through ResourceIndex, and no URL is
	 * built.
	 */
	public static void showPimgthumb(Goods g,SpotliveImageView imageView){
		if(g==null){
			imageView.setImageResource(ResourceIndex.getResourceId("R.drawable.no_image_icone"));
			return;
		}
		g.showPimgthumb(imageView);
	}
	
	public void showPimgthumb(SpotliveImageView imageView) {
		showImgByType(imageView, "pimgthumb");
	}

	/**
	 * Builds the URL the same way as showImgByType, so it looks up the URL that method would load
	 * for this type. Returns true only when webImageCache holds a bitmap for that URL.
	 */
	public boolean hasCash(String type){
		PostImageState pis = MousekeTools.getImagePis("" + getGoodsImageId(), "0", // 该图片不添加boothId
				DalratorConfSetting.backGroundImageSize, type, "0_0");
		String pimgthumbUrl = MousekeTools.makeMerchantsImageUrl(getModifyTime(), pis);
		android.graphics.Bitmap pimgthumbBmp = SpotliveBitmap.webImageCache.get(pimgthumbUrl);
		return pimgthumbBmp != null;
	}

}
