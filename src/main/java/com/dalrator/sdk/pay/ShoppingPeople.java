/*
 * Keeps a shopping cart, the subset of goods chosen for checkout and the recipient details, all in
 * static fields shared through one lazily built ShoppingPeople instance. The cart is stored as a
 * JSON string in SpotLiveEngine.userInfo preferences, and saved addresses are stored as a JSON
 * array under a separate key. Checkout follows one chain: canPlaceOrder, then
 * initAddress_Name_Phone, then hasEditAddress, then an order task, then a Fiap payment, then
 * put2HasBuyShopsList. Prices add a subtotal, a tax that only counts from 50 upward, and a postage
 * rule chosen by the app or the secret key, each rounded by checkTotalPrice.
 */
package com.dalrator.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.alipay.Keys;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.paymoduleitem.CartItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.ui.module.clean.CleanOrder;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderClass;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPeople {
	/**
	 * Payment-method codes held in payWay, sent as "payWay" in the order JSON and switched on in
	 * afterGetOrderNumber.
	 */
	public static final int payWay_ali = 1;
	public static final int payWay_plugin = 2;
	public static final int payWay_cash_on_delivery = 3;
	
	/**
	 * Invoice codes for invoiceInfo; invoiceInfo_no makes getOrdersJsonInfo send empty invoice
	 * fields instead of the code.
	 */
	public static final int invoiceInfo_geren = 1;
	public static final int invoiceInfo_company = 2;
	public static final int invoiceInfo_no = 0;
	private static final String infosKey = "pay_address";//保存的收件人信息的key
	private static final String TAG = ShoppingPeople.class.getSimpleName();
	/**
	 * Tax threshold: a list's summed tax below this value is charged as 0 by getGoodsTaxNeedToPay.
	 */
	private static final double taxPoint = 50;
	/**
	 * Upper bound on the untaxed total that canPlaceOrder enforces for multi-unit orders under the
	 * A secret key.
	 */
	private static final double singleOrderSomeGood = 1000;
	/**
	 * Preferences key under which saveShoppingCatContext2SharedP writes the cart JSON and
	 * getShoppingCatContextFromSharedP reads it back.
	 */
	private static String shoppingCatContextKey = "shoppingCatContextKey";
	
	/** 购物车中的商品列表 **/
	private static List shops;
	/**
	 * Goods picked for the current checkout; they are shared references to cart entries or
	 * standalone goods, and they are emptied by clearBuyShops.
	 */
	private static List buyShops;
	/**
	 * Goods already sent to an order, collected by put2HasBuyShopsList; this list grows for the
	 * life of the process and is emptied only by clearShoppingCat.
	 */
	private static List shops_has_buy;
	/**
	 * Replaced by every initShoppingInstance call; toasts, preference loading and the payment
	 * result screen all use whichever context was passed last.
	 */
	private static Context mContext;
	
	/**
	 * ID number sent as buyerIdNumber only under the A secret key; initAddress_Name_Phone fills it
	 * from the default address.
	 */
	private static String buyerId = "";
	/**
	 * Consignee fields refreshed by initAddress_Name_Phone before each checkout and checked as
	 * non-empty by hasEditAddress.
	 */
	public static String postShopAddress = "", receiveName = "",
			receivePhone = "" ;
	public static final int postWeekend = 1, postWorkingDays = 2,
			postAllDays = 3;
	/**
	 * Delivery-time preference sent as postGoodsTime; one of postWeekend, postWorkingDays or
	 * postAllDays.
	 */
	public static int postGoodsTime = postAllDays;
	public static int payWay = payWay_ali;
	
	//发票信息
	public static int invoiceInfo = invoiceInfo_no;
	/**
	 * Invoice title; sent only when invoiceInfo is not invoiceInfo_no.
	 */
	public static String invoiceInfo_title = "";
	//订单备注
	public static String order_comment = "";
	/**
	 * Sent as schoolName; getOrdersJsonInfo clears it together with order_comment once it has been
	 * written.
	 */
	public static String order_comment_choose_school = "";

	/**
	 * Loads the static collections and the attribute label map only when they are still null, so a
	 * second construction would not reload the cart.
	 */
	private ShoppingPeople() {
		initShoppingPeople();
		initKey_attr_value_map();
	}

	public static ShoppingPeople shoppingPeople;

	/**
	 * The context is updated even when the instance already exists, so call this before any method
	 * that toasts or reads preferences. The first call also reads the saved cart, which needs a
	 * usable context when userInfo is not yet open.
	 */
	public static ShoppingPeople initShoppingInstance(Context context) {
		mContext = context;
		if (shoppingPeople != null) {
			return shoppingPeople;
		} else {
			shoppingPeople = new ShoppingPeople();
			return shoppingPeople;
		}
	}

	/**
	 * Each list is created only if null. The cart is then replaced by the persisted copy, so the
	 * new ArrayList for shops only matters if the load step returns it unchanged.
	 */
	private void initShoppingPeople() {
		if (shops == null) {
			shops = new ArrayList<Goods>();
			getShoppingCatContextFromSharedP();
		}
		if (buyShops == null) {
			buyShops = new ArrayList<Goods>();
		}
		if (shops_has_buy == null) {
			shops_has_buy = new ArrayList<Goods>();
		}
	}
	
	public static String RMB = "¥";
	public static Map key_attr_value_Map;

	/**
	 * Labels used by getAttrText for old-style goods; keys missing from this map print as "null".
	 */
	private void initKey_attr_value_map() {
		if (key_attr_value_Map == null) {
			key_attr_value_Map = new HashMap();
			key_attr_value_Map.put("attrSize", "尺寸");
			key_attr_value_Map.put("attrColor", "颜色");
			key_attr_value_Map.put("attrWeight", "重量");
		}
	}
	
	/** 构建提交订单的JSON信息 **/
	public String getOrdersJsonInfo(List goodsList) {
		// Builds the submit-order payload. This has side effects: order_comment and
		// order_comment_choose_school are cleared, and under the B key CleanOrder.orderPickupTime
		// is cleared too, so a second call sends empty comments. totalMoney is the taxed price of
		// buyShops plus its postage, whatever list is passed in. A JSONException stops filling and
		// returns the fields written so far.
		JSONObject orderJsonInfo = new JSONObject();
		try {
			int goodsNum = goodsList.size();
			JSONArray goodsArray = new JSONArray();
			for (int i = 0; i < goodsNum; i++) {
				goodsArray.put(Goods.getGoodsJson((Goods) goodsList.get(i)));
			}
			// The pickup time goes in front of the comment; trim drops the joining space when
			// either part is empty, e.g. "" + " " + "note" becomes "note".
			if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_B>")) {
				order_comment = (CleanOrder.orderPickupTime + " " + order_comment).trim();
				//重置
				CleanOrder.orderPickupTime = "";
			}

			orderJsonInfo.put("orderComment", order_comment);
			orderJsonInfo.put("schoolName", order_comment_choose_school);
			//重置
			order_comment = ""; order_comment_choose_school = "";
			
			orderJsonInfo.put("goods", goodsArray);
			orderJsonInfo.put("consigneeName", receiveName);
			orderJsonInfo.put("consigneeAddress", postShopAddress);
			if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>"))
				orderJsonInfo.put("buyerIdNumber", buyerId);//身份证号
			orderJsonInfo.put("consigneePhone", receivePhone);
			orderJsonInfo.put("postGoodsTime", postGoodsTime); 
			if (invoiceInfo == invoiceInfo_no) {
				orderJsonInfo.put("invoiceInfo", "");//发票信息
				orderJsonInfo.put("invoiceTitle", "");//个人或者公司抬头
			} else {
				orderJsonInfo.put("invoiceInfo", invoiceInfo);//发票信息
				orderJsonInfo.put("invoiceTitle", invoiceInfo_title);//个人或者公司抬头
			}
			if (payWay == payWay_plugin) {
				// The goods names are joined with spaces, e.g. "Tea Cup " trimmed to "Tea Cup",
				// and the result fills both reqReserved and the description for the plugin pay
				// way.
				StringBuffer buffer = new StringBuffer();
				Goods good;
				for (Object shoppingGood : goodsList) {
					good = (Goods) shoppingGood;
					buffer.append(good.getGoodsName() + " ");
				}
				orderJsonInfo.put("reqReserved", buffer.toString().trim());//商品名
				orderJsonInfo.put("orderDescription", "购买" + buffer.toString().trim());
			}

			orderJsonInfo.put("payWay", payWay);
			orderJsonInfo.put("totalMoney", getPriceForBuyShops() + getTotalMoneyForPostageOfBuyShops());
			orderJsonInfo.put("operation", "submitOrder");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderJsonInfo.toString().trim();
	}
	
	/**
	 * 获取某张图片对应的购物车商品数量
	 */
	public float getCountWithItemFromShops(Item goodsItem) {
		// Returns the quantity of the first cart good whose image id equals the item id as a
		// string, or 0 when there is no match or the cart is empty.
		int shopsSize = shops.size();
		if (shopsSize == 0)
			return 0;
		else {
			Goods shoppingGoods;
			for (int i = 0; i < shopsSize; i++) {
				shoppingGoods = (Goods) shops.get(i);
				if (shoppingGoods.getGoodsImageId().equals(
						"" + goodsItem.getItemId())) {
					return shoppingGoods.getGoodsNum();
				}
			}
			return 0;
		}
	}

	/** 获取商品的库存 **/
	public int getFastOrderItemKucun(Item item) {
		// Stock is parsed from option7; a null or non-numeric value is caught and counts as 0.
		int kuCun = 0;
		try {
			kuCun = Integer.parseInt(item.getOption7());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kuCun;
	}

	/** 根据Item生成不带属性的商品 **/
	public Goods getGoodsNoAttrWithItem(Item item) {
		// Both the serial number and the image id are set to the item id, which is the key that
		// the old-style matching in addGoodsToShoppingCart and removeCurrentGoodsFromCart
		// compares. Attributes start as an empty JSON object.
		Goods goods = new Goods();
		goods.setRate(item.getOption4());
		goods.setSku(item.getOption8());
		goods.setGoodsName(item.getTitle());
		goods.setGoodsSerialnumber("" + item.getItemId());
		goods.setGoodsImageId("" + item.getItemId());
		goods.setModifyTime(item.getTime());
		goods.setHasImage(item.getImage());
		goods.setOriginalPrice(item.getOption6());
		goods.setGoodsShippingFee(MousekeTools.getThePostage(item));
		goods.setStartTime(MousekeTools.getStartTime(item));
		goods.setEndTime(MousekeTools.getEndTime(item));
		goods.setParentId(item.getParentId());
		goods.setAttrJsonStr(new JSONObject());
		goods.setGoodsPrice(item.getOption9());
		int kuCun = 0;
		try {
			kuCun = Integer.parseInt(item.getOption7());
		} catch (Exception e) {
			e.printStackTrace();
		}
		goods.setGoodsInventory(kuCun);
		return goods;
	}

	/**
	 * 将商品加入购物车
	 */
	public void addGoodsToShoppingCart(Goods goods) {
		// Adds to the cart. A matching entry has its quantity summed with the new one only if the
		// total stays within inventory; otherwise a toast is shown and the cart is left unchanged.
		// For example, 3 in the cart plus 2 against inventory 4 gives 5 minus 4 = 1, which is more
		// than 0, so the add is refused. A good with no match is inserted at index 0, so the
		// newest entries come first. The cart is persisted in every case.
		goods.isCheck = true;
		boolean addtoCat = true, 
				success_add = true, 
				sameGood = false;
		
		int shopsSize = shops.size();
		Goods shoppingGoods;
		float selectNum;
		for (int i = 0; i < shopsSize; i++) {
			shoppingGoods = (Goods) shops.get(i);
			// Identity depends on the incoming good's type: goodsType 2 matches on pid, value set
			// and group pricing, and other types match on serial number plus image id.
			if (isNewProduct(goods)) {
				sameGood = shoppingGoods.getPid() == goods.getPid()
						&& shoppingGoods.getValueSetId() == goods.getValueSetId()
						&& shoppingGoods.getGroupPricingId() == goods.getGroupPricingId();
			} else {
				sameGood = shoppingGoods.getGoodsSerialnumber().equals(goods.getGoodsSerialnumber())
						&& shoppingGoods.getGoodsImageId().equals(goods.getGoodsImageId());
			}
			
			if (sameGood) {
				addtoCat = false;
				float alreadyNum = shoppingGoods.getGoodsNum();
				selectNum = goods.getGoodsNum();
				int kuCun = goods.getGoodsInventory();
				float sumNum = selectNum + alreadyNum;
				// When stock is enough, the stored entry also takes the new price and shipping
				// fee, so the cart reflects the latest item data.
				if (sumNum - kuCun <= 0) {//库存足够
					((Goods) shops.get(i)).setGoodsShippingFee(goods.getGoodsShippingFee());
					((Goods) shops.get(i)).setGoodsPrice(goods.getGoodsPrice());
					((Goods) shops.get(i)).setGoodsNum(sumNum);
				} else {
					if (sumNum == 0) {
						shops.remove(i);
					} else {
						MousekeTools.showToast(
								MousekeTools.getTextFromResId(mContext, "shop_cat_num_not_enough"),
								mContext);
						success_add = false;
					}
				}
				AyLog.d(TAG, shops.get(i).toString());
				break;
			}
		}
		if (addtoCat) {
			shops.add(0, goods);
		}
		
		if (success_add) {
			MousekeTools.showToast(
					MousekeTools.getTextFromResId(mContext, "add_to_cat_success"),
					mContext);
		}
		
		// 保存购物车的信息
		saveShoppingCatContext2SharedP();
	}
	
	/**直接购买某些商品时更新购物车**/
	public void addFastGoodsToShoppingCart(Goods goods) {
		// Unlike addGoodsToShoppingCart, this sets the matching entry to the selected quantity
		// instead of adding to it. The value is capped at inventory with a toast, e.g. selecting 7
		// with stock 5 stores 5. Selecting 0 removes the entry.
		goods.isCheck = true;
		boolean addtoCat = true, 
				sameGood = false;
		
		int shopsSize = shops.size();
		Goods shoppingGoods;
		float selectNum;
		for (int i = 0; i < shopsSize; i++) {
			shoppingGoods = (Goods) shops.get(i);
			if (isNewProduct(goods)) {
				sameGood = shoppingGoods.getPid() == goods.getPid()
						&& shoppingGoods.getValueSetId() == goods.getValueSetId()
						&& shoppingGoods.getGroupPricingId() == goods.getGroupPricingId();
			} else {
				sameGood = shoppingGoods.getGoodsSerialnumber().equals(goods.getGoodsSerialnumber())
						&& shoppingGoods.getGoodsImageId().equals(goods.getGoodsImageId());
			}
			if (sameGood) {
				addtoCat = false;
				selectNum = goods.getGoodsNum();
				int kuCun = goods.getGoodsInventory();
				if (selectNum - kuCun <= 0) {//库存足够
					if (selectNum == 0) {
						shops.remove(shoppingGoods);
					} else {
						((Goods) shops.get(i)).setGoodsNum(selectNum);
					}
				} else {
					((Goods) shops.get(i)).setGoodsNum(kuCun);
					MousekeTools.showToast(
							MousekeTools.getTextFromResId(mContext, "shop_cat_num_not_enough"),
							mContext);
				}
				break;
			}
		}
		if (addtoCat) {
			shops.add(0, goods);
		}
		
		//去除数量为0的
		for (int i = shops.size()-1; i >= 0; i--) {
			if (((Goods) shops.get(i)).getGoodsNum() == 0) {
				shops.remove(i);
			}
		}
		
		saveShoppingCatContext2SharedP();
	}
	
	/** 保存购物车的信息 **/
	public static void saveShoppingCatContext2SharedP() {
		// Serialises the whole cart into the preferences; commit writes synchronously before
		// returning.
		SpotLiveEngine.userInfo
				.edit()
				.putString(shoppingCatContextKey,
						Goods.getGoodsListJsonArrayStr(shops)).commit();
	}

	/** 从购物车中删除商品 **/
	public void deleteGoodsListFromShoppingCart(List goodsList) {
		// Each good is removed by List.contains/remove, so matching depends on Goods equality and
		// only the first equal entry goes per listed good.
		Goods good;
		for (Object object : goodsList) {
			good = (Goods) object;
			if (shops.contains(good)) {
				shops.remove(good);
				AyLog.d(TAG, "删除" + good.getGoodsSerialnumber());
			}
		}
		saveShoppingCatContext2SharedP();
	}
	
	/** 从购物车中删除商品 **/
	public void deleteGoodsFromShoppingCart(Goods goods) {
		if (shops.contains(goods))
			shops.remove(goods);
		saveShoppingCatContext2SharedP();
	}

	/** 清空购物车 **/
	public void clearShoppingCat() {
		if (shops != null)
			shops.clear();
		if (shops_has_buy != null)
			shops_has_buy.clear();
		if (buyShops != null)
			buyShops.clear();
		// The stored cart is overwritten with an empty string rather than having the key removed.
		SpotLiveEngine.userInfo.edit().putString(shoppingCatContextKey, "").commit();
	}

	
	/** 得到选购的商品列表 **/
	public List getBuyShops() {
		return buyShops;
	}

	/**
	 * 获取购物车的商品列表
	 */
	public List getShops() {
		return shops;
	}

	/** 按店铺将购物车商品分组 **/
	public List initCartItemList() {
		// Groups cart goods by booth id, with groups in the order each booth first appears. For
		// example, booths A, B, A give two CartItems: A holding goods 1 and 3, and B holding good
		// 2. The booth name comes from the last good of that booth.
		List cartItems = new ArrayList();
		if (shops != null && shops.size() != 0) {
			List boothIds = new ArrayList();
			Goods good;
			for (Object shoppingGood : shops) {
				good = (Goods) shoppingGood;
				String boothId = good.getBoothId();
				if (!boothIds.contains(boothId)) {
					boothIds.add(boothId);
				}
			}
			for (Object id : boothIds) {
				String boothId = (String) id;
				CartItem cartItem = new CartItem();
				for (Object shoppingGood : shops) {
					good = (Goods) shoppingGood;
					String goodBoothId = good.getBoothId();
					if (goodBoothId.equals(boothId)) {
						cartItem.boothId = goodBoothId;
						cartItem.boothName = good.getBoothName();
						cartItem.goodsList.add(good);
					}
				}
				cartItems.add(cartItem);
			}
		}
		return cartItems;
	}

	private static void clearBuyShops() {
		if (buyShops != null)
			buyShops.clear();
	}
	
	/** 从购物车中拿商品,正常购物 **/
	public void addShopsToBuyShops(List goodsList) {
		// Replaces the checkout list with the given goods; the elements are the same objects as in
		// the caller's list.
		clearBuyShops();
		Goods good;
		int goodsNum = goodsList.size();
		if (goodsNum != 0) {
			for (Object shoppingGood : goodsList) {
				good = (Goods) shoppingGood;
				buyShops.add(good);
			}
		}
	}
	
	/** 单独服务类型商品的购买 **/
	public void addServiceGoodsToBuyShops(List goodsList) {
		// Appends without clearing, so any service goods add to whatever is already in buyShops.
		if (goodsList.size() != 0) {
			Goods good;
			for (Object shoppingGood : goodsList) {
				good = (Goods) shoppingGood;
				buyShops.add(good);
			}
		}
	}

	/** 单笔交易 **/
	public void addSingleShopToBuyShops(Goods goods) {
		// Replaces the checkout list with just this one good.
		clearBuyShops();
		buyShops.add(goods);
	}
	
	
	
	/** 获取得到选购的商品总共的钱数，不包括邮费 **/
	public double getShopsTotalPrice(List goodsList) {
		// The pricing mode is chosen from the first good only and then applied to the whole list.
		// goodsType 2 sums getSubTotal; other types sum price times quantity, e.g. "12.5" x 2 plus
		// "3" x 1 gives 28.0. The result is not rounded here.
		double allPrice = 0.0;
		if (goodsList == null || goodsList.size() == 0)
			return allPrice;
		else {
			Goods goods;
			if (isNewProduct((Goods) goodsList.get(0))) {
				for (Object good : goodsList) {
					goods = (Goods) good;
					allPrice = DoubleOperationUtil.add(allPrice, goods.getSubTotal());
				}
			} else {
				String goodPriceStr;
				float goodNum;
				for (Object shoppingGood : goodsList) {
					goods = (Goods) shoppingGood;
					goodPriceStr = goods.getGoodsPrice();
					goodNum = goods.getGoodsNum();
					allPrice = DoubleOperationUtil.add(allPrice, DoubleOperationUtil.mul(MousekeTools.atod(goodPriceStr), goodNum));
				}
			}
		}
		 
		 return allPrice;
	 }
	
	/** 获取当前选购商品需要支付的税 **/
	private Double getSingleOrderTax() {
		return getGoodsTaxNeedToPay(buyShops);
	}
	
	/**
	 * Applies the threshold: a summed tax of 49.99 becomes 0, while 50 or more is charged in full.
	 */
	public Double getGoodsTaxNeedToPay(List goodList) {
		double allTax = getGoodListTax(goodList);
		if (allTax < taxPoint) {
			allTax = 0;
		}
		return allTax;
	}

	/** 获取选择商品的税 **/
	private Double getChooseGoodsTax(List goodsList) {
		return getGoodListTax(goodsList);
	}
	
	public Double getGoodListTax(List goodList) {
		double allTax = 0;
		for (Object curGood : goodList) {
			allTax = getSingleGoodsTax((Goods) curGood) + allTax;
		}
		return allTax;
	}

	/** 获取单种商品的需要支付税的钱数 **/
	public Double getSingleGoodsTax(Goods goods) {
		// The rate is a percentage string, and an unparsable rate counts as 0. For example, rate
		// "10", price "20" and quantity 3 give 0.10 x 20 x 3 = 6.00 after rounding.
		double tax = 0;
		try {
			tax = Double.parseDouble(goods.getRate());
		} catch (Exception e) {
		}
		tax = tax / 100;
		String goodPriceStr = goods.getGoodsPrice();
		float goodNum = goods.getGoodsNum();
		double curGoodPrice = MousekeTools.atod(goodPriceStr);
		tax = tax * curGoodPrice * goodNum;
		double price = checkTotalPrice(tax);
		return (Double) price;
	}
	
	/** 获取某个商品的总价格 **/
	public Double getPriceFromGoods(Goods goods) {
		// For goodsType 2 this is the good's own subtotal; otherwise it is quantity times the
		// parsed price, e.g. 2 x 4.995 = 9.99, rounded to two places.
		double goodPrice;
		if (isNewProduct(goods)) {
			goodPrice = goods.getSubTotal();
		} else 
			goodPrice = 0 + goods.getGoodsNum() * MousekeTools.atod(goods.getGoodsPrice());
		return checkTotalPrice(goodPrice);
	}
	
	/** 获取某些商品的价格，包括税 **/
	public Double getPriceForShops(List goodsList) {
		// Adds the subtotal and the threshold tax, rounding only once at the end.
		double allPrice = DoubleOperationUtil.add(getShopsTotalPrice(goodsList), getGoodsTaxNeedToPay(goodsList));
		double price2 = checkTotalPrice(allPrice);
		return (Double) price2;
	}
	
	/** 获取选择的商品不算税的费用 **/
	private Double getPriceForShopsNoTax(List goodsList) {
		double price = checkTotalPrice(getShopsTotalPrice(goodsList));
		return (Double) price;
	}
	
	/** 计算最后选购的商品的最后的价格，包括税 **/
	public Double getPriceForBuyShops() {
		// The subtotal of buyShops plus the threshold tax of buyShops, rounded; this is the
		// orderMoney used by the order and payment methods.
		double allPrice = getShopsTotalPrice(buyShops) + getSingleOrderTax();
		double price = checkTotalPrice(allPrice);
		return (Double) price;
	}

	public Double checkTotalPrice(double price) {
		// Rounds half-up to two decimals. BigDecimal.valueOf goes through the double's shortest
		// string, so 2.345 becomes 2.35 rather than falling to 2.34.
		return BigDecimal.valueOf(price).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 计算最后选购的商品的最后的价格 **/
	public Double getPriceForBuyShops(List goodsList) {
		double allPrice = getShopsTotalPrice(goodsList) + getSingleOrderTax();
		double price = checkTotalPrice(allPrice);
		return (Double) price;
	}
	
	/** 计算最后选购的商品的最后的价格, 不算税,只是价格相加 **/
	public Double getPriceForBuyShopsNoTax() {
		double price = checkTotalPrice(getShopsTotalPrice(buyShops));
		return (Double) price;
	}
	
	/** 计算最近的选购单多个商品的邮费 **/
	public Double getTotalMoneyForPostageOfBuyShops() {
		// Postage for buyShops. It is 0 when noNeedPostMoney holds. Under the A key it is 0 at 88
		// or more and 5 otherwise. For currentAppIsYangche it is 0 for service goods, at 200 or
		// more, or at a total of 0, and 20 otherwise. In all other cases it is the largest
		// shipping fee among the goods, e.g. fees 8, 12, 5 give 12.
		double money = 0d;

		if (noNeedPostMoney()) {
		} else if (buyShops == null) {
		} else {
			if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>")) {
				double moneyCount = getPriceForBuyShopsNoTax();
				// This branch compares the untaxed total, so tax never pushes an order over the
				// free-postage line.
				if (moneyCount >= 88) {
					money = 0;
				} else {
					money = 5;
				}
			} else {
				int size = buyShops.size();
				double shippingFee;
				if (CurrentApp.currentAppIsYangche()) {
					if (size > 0) {
						String serviceTag = ((Goods) (buyShops.get(0))).getServiceTag();
						// Only the first good's service tag is checked; a checkout that starts
						// with a service good gets no postage.
						if (serviceTag != null && serviceTag.equals("服务类型商品")) {
							return 0d;
						}
					}
					double moneyCount = getPriceForBuyShopsNoTax();
					if (moneyCount >= 200) {
						money = 0;
					} else if (moneyCount == 0) {
						money = 0;
					} else {
						money = 20;
					}
				} else {
					
					for (int i = 0; i < size; i++) {
						shippingFee = MousekeTools.atod(((Goods) buyShops.get(i)).getGoodsShippingFee());
						if (i == 0) {
							money = shippingFee;
						} else if (money >= shippingFee) {
						} else {
							money = shippingFee;
						}
					}
				}
			}
		}
		return checkTotalPrice(money);
	}
	
	/** 是否无需计算邮费 **/
	private boolean noNeedPostMoney() {
		// Postage is skipped for the Lanzhuanggui app variants checked here and under the B secret
		// key.
		boolean noNeedPostMoney = CurrentApp.currentAppIsLanzhuanggui(); 
		if (CurrentApp.currentAppIsLanzhuanggui_booth() ||
				CurrentApp.currentAppIsLanzhuanggui_logistics() ||
				SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_B>"))
			noNeedPostMoney = true;
		return noNeedPostMoney;
	}
	
	/** 判断某些商品是否需要邮寄 **/
	public static boolean needPost(List goodsList) {
		// True as soon as any good has eDelivery 0; an empty list gives false.
		for (Object object : goodsList) {
			Goods goods = (Goods) object;
			if (goods.geteDelivery() == 0)
				return true;
		}
		return false;
	}
	
	/** 无邮费的，就不需要订单中有收件人信息等 **/
	public static boolean needPost() {
		// Same rule over buyShops; false here lets hasEditAddress skip the consignee check.
		for (Object object : buyShops) {
			Goods goods = (Goods) object;
			if (goods.geteDelivery() == 0)
				return true;
		}
		return false;
	}
	
	/** 计算某些商品的邮费 **/
	public Double getPriceForPostage(List goodsList) {
		// Same rules as getTotalMoneyForPostageOfBuyShops but for any list. The one difference:
		// under the A key an untaxed total of 0 also gives 0 postage.
		double money = 0d;

		if (noNeedPostMoney()) {
		} else if (goodsList == null) {
		} else {
			if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>")) {
				double moneyCount = getPriceForShopsNoTax(goodsList);
				if (moneyCount >= 88) {
					money = 0;
				} else if (moneyCount == 0) {
					money = 0;
				} else {
					money = 5;
				}
			} else {
				int size = goodsList.size();
				double shippingFee;
				if (CurrentApp.currentAppIsYangche()) {
					if (size > 0) {
						String serviceTag = ((Goods) (goodsList.get(0))).getServiceTag();
						if (serviceTag != null && serviceTag.equals("服务类型商品")) {
							return 0d;
						}
					}
					double moneyCount = getPriceForShopsNoTax(goodsList);
					if (moneyCount >= 200) {
						money = 0;
					} else if (moneyCount == 0) {
						money = 0;
					} else {
						money = 20;
					}
				} else {
					
					for (int i = 0; i < size; i++) {
						shippingFee = MousekeTools.atod(((Goods) goodsList.get(i)).getGoodsShippingFee());
						if (i == 0) {
							money = shippingFee;
						} else if (money >= shippingFee) {
						} else {
							money = shippingFee;
						}
					}
				}
			}
		}
		return checkTotalPrice(money);
	}

	public void getOrderNumber(Context context, GoodsOrderNumberTask.PayResponseListener payResponseListener) {
		// Each guard shows its own toast before returning, so the caller is not told why nothing
		// happened.
		if (!canPlaceOrder())
			return;
		initAddress_Name_Phone();
		if (hasEditAddress()) {
		} else {
			return;
		}
		// This call clears the order comments, so it must run only once per order.
		String orderInfo = shoppingPeople.getOrdersJsonInfo(buyShops);

		StringBuffer stringBuilder = new StringBuffer();
		Goods goods;
		for (Object shoppingGood : buyShops) {
			goods = (Goods) shoppingGood;
			stringBuilder.append(goods.getGoodsName() + " ");
		}
		// The amount sent is the taxed goods price without postage; the server payload built above
		// carries the total including postage.
		double orderMoney = getPriceForBuyShops();
		GoodsOrderNumberTask numberTask = new GoodsOrderNumberTask(context,
				stringBuilder.toString(), orderInfo, orderMoney);
		numberTask.setPayResponseListener(payResponseListener);
		numberTask.setResponseListener(new BaseTask.ResponseListener(){

			@Override
			public void onSuccess(String responseJsonStr) {
				// A successful order moves buyShops into shops_has_buy and out of the cart.
				put2HasBuyShopsList();
			}

			@Override
			public void onFailed(String message) {
				
			}});
		
		JSONObject object = new JSONObject();
		try {
			// Extra data attached to the task, tagged as an order-number callback along with the
			// amount.
			object.put("callBackType", ShoppingPeople.success_getOrder);
			object.put("orderMoney", orderMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		numberTask.setObject(object);
		
		numberTask.execute();
	}
	
	public void getOrderNumberByPoint(Context context, BaseTask.ResponseListener responseListener) {
		if (!canPlaceOrder())
			return;
		initAddress_Name_Phone();
		if (hasEditAddress()) {
		} else {
			return;
		}
		StringBuffer stringBuilder = new StringBuffer();
		Goods goods;
		for (Object shoppingGood : buyShops) {
			goods = (Goods) shoppingGood;
			stringBuilder.append(goods.getGoodsName() + " ");
		}
		// This order goes through MakeProductOrderTask with the CR_Poney_add URL, and the caller's
		// listener receives the response directly.
		MakeProductOrderTask task = new MakeProductOrderTask(context, buyShops);
		task.setRequestUrl(DalratorConfSetting.CR_Poney_add);
		task.setResponseListener(responseListener);
		task.execute();
		
	}

	private boolean hasEditAddress() {
		// The loop body runs at most once, since every path breaks; it is used as an early-exit
		// block. The result is true when no good needs delivery, when the first checkout good is
		// service-tagged, or when the address, name and phone are all set (plus buyerId under the
		// A key). Otherwise a toast is shown and the result is false.
		boolean mReturn = true;
		while (needPost()) {
			// buyShops is non-empty here, since needPost found at least one good in it.
			Goods good = ((Goods) buyShops.get(0));
			
			String serviceTag = good.getServiceTag();
			if (serviceTag != null && serviceTag.equals("服务类型商品")) {
				break;
			}
			
			if (postShopAddress == null ||
					receiveName == null ||
					receivePhone == null || 
					postShopAddress.equals("") ||
					receiveName.equals("") ||
					receivePhone.equals("")) {
				Toast.makeText(mContext, "请配置联系人信息", Toast.LENGTH_SHORT).show();
				mReturn = false;
				break;
			} else if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>") && 
					(buyerId == null || buyerId.equals(""))) {
				Toast.makeText(mContext, "请配置联系人身份证", Toast.LENGTH_SHORT).show();
				mReturn = false;
				break;
			}
			break;
			
		}
		return mReturn;
	}

	public interface PaySuccessListener {
		void onPayCancel();

		void onPayFailed();

		void onPaySuccess();
	}

	public static final int success_getOrder = 1;
	public static final int success_Pay = 2;

	/**
	 * Handles the order-number response. "ok" and "S1" give the payment reference (orderSN for the
	 * ali pay way, tn for the plugin pay way), and "S1" under the B key may also report account
	 * points already applied. When points cover the full amount, the order counts as paid with no
	 * payment step. Otherwise the ali pay way starts a Fiap payment for the rest.
	 */
	final void afterGetOrderNumber(final String result,
			final double orderMoney, String orderInfo) {
		double accountPointUsed = 0d;
		
		String localResult = null;
		try {
			JSONObject resultJson = new JSONObject(result);
			String submitResult = resultJson.getString("result");
			if (submitResult.equals("ok")) {
				switch (payWay) {
				case payWay_ali:
					localResult = resultJson.getString("orderSN");// 订单流水号
					break;
				case payWay_plugin:
					localResult = resultJson.getString("tn");// tn
					break;
				}
			} else if (submitResult.equals("S1")) {
				// 用帐户金额支付成功的
				switch (payWay) {
				case payWay_ali:
					localResult = resultJson.getString("orderSN");// 订单流水号
					break;
				case payWay_plugin:
					localResult = resultJson.getString("tn");// tn
					break;
				}
				if (resultJson.has("accountPointUsed")) {
				    if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_B>"))
					    accountPointUsed = resultJson.getDouble("accountPointUsed");
				}
			}else if(submitResult.equals("1")){
				MousekeTools.showToast(MousekeTools.getTextFromResId(mContext, "shop_cat_num_not_enough"), mContext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AyLog.d(TAG, "accountPointUsed=>" + accountPointUsed + "payMoney=>" + orderMoney);
		// The orderMoney != 0 check keeps a zero-priced order from passing here on zero points; it
		// falls through to the normal path instead.
		if (accountPointUsed >= orderMoney && orderMoney != 0) {
			// 支付成功
			MousekeTools.showToast(MousekeTools.getTextFromResId(mContext, "pay_success"), mContext);
			put2HasBuyShopsList();
		} else if (localResult == null)
			Toast.makeText(mContext, "订单号获取失败", Toast.LENGTH_SHORT).show();
		else {
			final String payOrderNumber = localResult;
			switch (payWay) {
			case payWay_ali:
				Fiap fiap = new Fiap((Activity) ActivityStack.getLastReference().get(), localResult, orderInfo);
				// Postage is read here, before put2HasBuyShopsList empties buyShops; after that it
				// would come out as 0. For example, orderMoney 100, postage 10 and 30 points give
				// 80.
				final double totalMoney = getTotalMoneyForPostageOfBuyShops() + orderMoney - accountPointUsed;
				fiap.android_pay(totalMoney);
				fiap.setAlipayListener(new Fiap.AlipayListener(){

					@Override
					public void onSuccess() {
						showPayCallBackModule(ShoppingPeople.success_Pay, totalMoney, payOrderNumber);
					}

					@Override
					public void onFailed() {
						// the order stays unpaid in the order list
						AyDialog.showSimpleMsgOnlyOk((Context) ActivityStack.getLastReference().get(),
								"支付失败,您可以到订单列表继续支付");
					}

					@Override
					public void onCancel() {
						AyDialog.showSimpleMsgOnlyOk((Context) ActivityStack.getLastReference().get(),
								"支付已取消,您可以到订单列表继续支付");
					}});
				
				break;
			case payWay_plugin:

				break;
			}

			// The goods leave the cart as soon as payment starts, whatever the payment outcome;
			// the failure and cancel dialogs point the user to the order list.
			put2HasBuyShopsList();
		}
	}
	
	/** 将已经购买的清除出购物车 **/
	public void put2HasBuyShopsList() {
		// Moves each checkout good into shops_has_buy and out of the cart, then empties buyShops
		// and persists the cart. Call this after anything that still needs buyShops, such as
		// postage.
		int size = buyShops.size();
		for (int i = 0; i < size; i++) {
			Goods curGood = (Goods) buyShops.get(i);
			shops_has_buy.add(curGood);
			if (shops.contains(curGood)) {
				shops.remove(curGood);
			}
		}
		clearBuyShops();
		
		saveShoppingCatContext2SharedP();
	}
	
	/** 去结账 **/
	public void payForGoods(final Context context, final CustomProgressDialog progressDialog) {
		// Needs a non-empty buyShops. The first good's type decides the flow for the whole
		// checkout, and the progress dialog is not used on either path.
		if (isNewProduct(((Goods) buyShops.get(0))))
			payForNewProducts(context, null);
		else {
			if (!canPlaceOrder())
				return;
			initAddress_Name_Phone();
			if (hasEditAddress()) {
			} else {
				return;
			}
			int payWay = ShoppingPeople.payWay;
			if (payWay == ShoppingPeople.payWay_ali) {
				// Payment is refused up front when the payee partner or seller key is empty.
				if (Keys.DEFAULT_PARTNER.equals("")
						|| Keys.DEFAULT_SELLER.equals("")) {
					Toast.makeText(context, "对不起，后台还未配置收款信息，暂不能进行支付",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			String orderInfo = shoppingPeople.getOrdersJsonInfo(buyShops);
			
			StringBuffer stringBuilder = new StringBuffer();
			Goods goods;
			for (Object shoppingGood : buyShops) {
				goods = (Goods) shoppingGood;
				stringBuilder.append(goods.getGoodsName() + " ");
			}
			// The same amount is computed twice, once for the task and once kept for
			// afterGetOrderNumber; both use buyShops at this moment.
			final double orderMoney = getPriceForBuyShops();
			final String orderInfoStr = stringBuilder.toString();
			GoodsOrderNumberTask numberTask = new GoodsOrderNumberTask(context,
					orderInfoStr, orderInfo, getPriceForBuyShops());
			
			numberTask.setPayResponseListener(new GoodsOrderNumberTask.PayResponseListener() {

				@Override
				public void onSuccess(String result, Object object) {
					afterGetOrderNumber(result, orderMoney, orderInfoStr);
				}

				@Override
				public void onFailed(String message) {
				}

			});
			
			numberTask.execute();
		}
	}
	
	private boolean canPlaceOrder() {
		// Under the A key, an order with more than one unit whose untaxed total exceeds 1000 is
		// refused with a toast. For example, one good at 600 x 2 = 1200 is refused, while one good
		// at 1200 x 1 is allowed.
		int goodNum = buyShops.size();
		double moneyCount = getPriceForBuyShopsNoTax();
		boolean relust = true;
		if ((goodNum > 1 || (goodNum == 1 && ((Goods)buyShops.get(0)).getGoodsNum() > 1))
				&& moneyCount - singleOrderSomeGood > 0
				&& SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>")) {
			Toast.makeText(mContext, "单笔订单多商品总金额大于"
					+ singleOrderSomeGood + "元，不能下单", Toast.LENGTH_SHORT)
					.show();
			relust = false;
		}
		AyLog.d("Tax", "flag 2=>" + relust);
		return relust;
	}
	
	public boolean isNewProduct(Goods goods) {
		// goodsType 2 marks goods priced by subtotal and matched by pid, value set and group
		// pricing; all other values use the older string-based fields.
		return goods.goodsType == 2;
	}
	
	/**
	 * The consignee check is skipped when there is no current subsidy order or when that order
	 * reports isHasInstall; otherwise hasEditAddress must pass. A success response without
	 * orderNumber does nothing. A task failure reaches neither the listener nor the user.
	 */
	public void payForNewProducts(final Context context, final PaySuccessListener listener) {
		if (!canPlaceOrder())
			return;
		initAddress_Name_Phone();
		if (SubsidyOrderClass.currentSubsidyOrderClass == null || 
				SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall()) {
			
		} else 
			if (!hasEditAddress()) {
			return;
		}
		int payWay = ShoppingPeople.payWay;
		if (payWay == ShoppingPeople.payWay_ali) {
			if (Keys.DEFAULT_PARTNER.equals("")
					|| Keys.DEFAULT_SELLER.equals("")) {
				Toast.makeText(context, "对不起，后台还未配置收款信息，暂不能进行支付",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final StringBuffer buffer = new StringBuffer();
		Goods goods;
		for (Object shoppingGood : buyShops) {
			goods = (Goods) shoppingGood;
			buffer.append(goods.getGoodsName() + " ");
		}
		MakeProductOrderTask task = new MakeProductOrderTask(context, buyShops);
		task.setOrderListener(new MakeProductOrderTask.ProductOrderListener() {

			@Override
			public void onSuccess(String result, final double totalMoney) {
				AyLog.d("新订单接口", result);
				/** 已生成订单号 **/
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("orderNumber")) {
						final String orderNumber = jsonObject
								.getString("orderNumber");
						// The order number, the amount and a creation time in seconds are stored
						// on the current subsidy order and saved before payment starts.
						if (SubsidyOrderClass.currentSubsidyOrderClass != null) {
							SubsidyOrderClass.currentSubsidyOrderClass
									.setOrderNumber(orderNumber);
							SubsidyOrderClass.currentSubsidyOrderClass
									.setTotalMoney(totalMoney);
							SubsidyOrderClass.currentSubsidyOrderClass
									.setCreateTime("" + (System.currentTimeMillis() / 1000));
							SubsidyOrderClass
									.saveSubsidyOrder(
											SubsidyOrderClass.currentSubsidyOrderClass,
											(Context) ActivityStack.getLastReference().get());
						}
						/** 获取订单号后向支付宝服务器发起支付请求 **/
						Fiap alipay = new Fiap((Activity) ActivityStack.getLastReference().get(),
								orderNumber, buffer.toString(), true);
						// Outside production the payment amount is fixed at 0.01, whatever the
						// order total.
						if (!AyLog.isProduction)
							alipay.android_pay(0.01);
						else
							alipay.android_pay(totalMoney);
						alipay.setAlipayListener(new Fiap.AlipayListener() {

							@Override
							public void onSuccess() {
								showPayCallBackModule(ShoppingPeople.success_Pay,
										totalMoney, orderNumber);

								if (listener != null) {
									listener.onPaySuccess();
								}
							}

							@Override
							public void onFailed() {
								if (listener != null) {
									listener.onPayFailed();
								}
							}

							@Override
							public void onCancel() {
								if (listener != null) {
									listener.onPayCancel();
								}
							}
						});

						// 清除已购买的商品
						put2HasBuyShopsList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
			}
		});
		task.execute();
	}
	
	/**
	 * Same flow as the two-argument overload, except the extra JSON goes to MakeProductOrderTask
	 * and a task failure is logged. The response is parsed into a local that hides the jsonObject
	 * parameter.
	 */
	public void payForNewProducts(final Context context, final PaySuccessListener listener, JSONObject jsonObject) {
		if (!canPlaceOrder())
			return;
		initAddress_Name_Phone();
		if (SubsidyOrderClass.currentSubsidyOrderClass == null || 
				SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall()) {
			
		} else 
			if (!hasEditAddress()) {
			return;
		}
		int payWay = ShoppingPeople.payWay;
		if (payWay == ShoppingPeople.payWay_ali) {
			if (Keys.DEFAULT_PARTNER.equals("")
					|| Keys.DEFAULT_SELLER.equals("")) {
				Toast.makeText(context, "对不起，后台还未配置收款信息，暂不能进行支付",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		final StringBuffer buffer = new StringBuffer();
		Goods goods;
		for (Object shoppingGood : buyShops) {
			goods = (Goods) shoppingGood;
			buffer.append(goods.getGoodsName() + " ");
		}
		MakeProductOrderTask task = new MakeProductOrderTask(context, buyShops, jsonObject);
		task.setOrderListener(new MakeProductOrderTask.ProductOrderListener() {

			@Override
			public void onSuccess(String result, final double totalMoney) {
				AyLog.d("新订单接口", result);
				/** 已生成订单号 **/
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("orderNumber")) {
						final String orderNumber = jsonObject
								.getString("orderNumber");
						if (SubsidyOrderClass.currentSubsidyOrderClass != null) {
							SubsidyOrderClass.currentSubsidyOrderClass
									.setOrderNumber(orderNumber);
							SubsidyOrderClass.currentSubsidyOrderClass
									.setTotalMoney(totalMoney);
							SubsidyOrderClass.currentSubsidyOrderClass
									.setCreateTime("" + (System.currentTimeMillis() / 1000));
							SubsidyOrderClass
									.saveSubsidyOrder(
											SubsidyOrderClass.currentSubsidyOrderClass,
											(Context) ActivityStack.getLastReference().get());
						}
						/** 获取订单号后向支付宝服务器发起支付请求 **/
						Fiap alipay = new Fiap((Activity) ActivityStack.getLastReference().get(),
								orderNumber, buffer.toString(), true);
						
						if (!AyLog.isProduction)
							alipay.android_pay(0.01);
						else
							alipay.android_pay(totalMoney);

						alipay.setAlipayListener(new Fiap.AlipayListener() {

							@Override
							public void onSuccess() {
								showPayCallBackModule(ShoppingPeople.success_Pay,
										totalMoney, orderNumber);

								if (listener != null) {
									listener.onPaySuccess();
								}
							}

							@Override
							public void onFailed() {
								if (listener != null) {
									listener.onPayFailed();
								}
							}

							@Override
							public void onCancel() {
								if (listener != null) {
									listener.onPayCancel();
								}
							}
						});
						// 清除已购买的商品
						put2HasBuyShopsList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
				AyLog.d("新订单接口", "onFailed");
			}
		});
		task.execute();
	}

	public void removeCurrentGoodsFromCart(Goods goods) {
		// Removes every cart entry matching the good, walking backward so the indices stay valid.
		// Only the in-memory cart changes; the stored copy is updated at the next save call.
		if (goods == null || shops.size() == 0)
			return;
		int shopsNum, goodPid, goodValueSetId, goodGroupPricingId, shopsPid, shopsValueSetId, shopsGroupPricingId;
		if (isNewProduct(goods)) {
			goodPid = goods.getPid();
			goodValueSetId = goods.getValueSetId();
			goodGroupPricingId = goods.getGroupPricingId();
			shopsNum = shops.size();
			for (int i = shopsNum - 1; i >= 0; i--) {
				Goods shopsGoods = (Goods) shops.get(i);
				shopsPid = shopsGoods.getPid();
				shopsValueSetId = shopsGoods.getValueSetId();
				shopsGroupPricingId = shopsGoods.getGroupPricingId();
				if (shopsPid == goodPid && goodGroupPricingId == shopsGroupPricingId && goodValueSetId == shopsValueSetId) {
					shops.remove(i);
				}
			}
		} else {
			String goodsImageId = goods.getGoodsImageId();
			int shopNum = shops.size();
			for (int i = shopNum - 1; i >= 0; i--) {
				Goods shopsGoods = (Goods) shops.get(i);
				String shopsImageId = shopsGoods.getGoodsImageId();
				// Old-style goods are matched by image id alone here, not by serial number as
				// well.
				if (shopsImageId.equals(goodsImageId))
					shops.remove(i);
			}
		}
	}
	
	/** 交易完成后回调 **/
	public void showPayCallBackModule(int callBackType, double orderMoney, String orderNumber) {
		// Records the result for PayCallBackModule in its static backInfo and then opens that
		// frame; backInfo must be set before displayNextUi. The time is in seconds, e.g.
		// 1700000000123 ms becomes 1700000000.
		JSONObject object = new JSONObject();
		try {
			object.put("callBackType", callBackType);
			object.put("orderMoney", orderMoney);
			object.put("orderTime", System.currentTimeMillis() / 1000); //传入秒
			object.put("orderNumber", orderNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayCallBackModule.backInfo = object.toString();
		MousekeTools.displayNextUi(null,
				null, SpotLiveEngine.FRAME_TYPE_PayCallBackModule, "", null, SpotLiveEngine.userInfo, mContext);
	}
	
	/** 交易完成后回调 **/
	public void showPayCallBackModule(String backInfo) {
		// Same as the other overload, but the caller supplies the finished backInfo string.
		PayCallBackModule.backInfo = backInfo;
		MousekeTools
				.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_PayCallBackModule, "", null,
						SpotLiveEngine.userInfo, mContext);
	}
	
	/** 处理字符串**/
	public String getAttrText(Goods goods) {
		// For goodsType 2 the attribute values are concatenated with no separator. Other goods
		// print "label: value  " for each key, e.g. {"attrSize":"L"} gives "尺寸: L  ". Keys appear
		// in the order keys() returns them.
		initKey_attr_value_map();
		StringBuffer textBuffer = new StringBuffer();
		String key;
		JSONObject jsonObject = goods.getAttrJsonStr();
		if (jsonObject == null) {
			return "";
		}
		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			if (isNewProduct(goods)) {
				try {
					textBuffer.append("" + jsonObject.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				textBuffer.append(key_attr_value_Map.get(key)+ ": ");
				try {
					textBuffer.append(jsonObject.getString(key)+ "  ");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return textBuffer.toString();
	}
	
	/** 从保存在SharedP里面的购物车数据中获取购物车的数据内容 **/
	private void getShoppingCatContextFromSharedP() {
		// Replaces the cart with the stored list. When userInfo is not open yet, it opens the
		// "next_ui" preferences in private mode (0), which needs mContext to be set.
		shops.clear();
		if (SpotLiveEngine.userInfo == null) {
			SpotLiveEngine.userInfo = mContext
					.getSharedPreferences("next_ui", 0);
		}
		String catContext = SpotLiveEngine.userInfo.getString(
				shoppingCatContextKey, "");
		shops = Goods.getGoodsList(catContext);
	}
	
	/** 保存收件人信息 **/
	public void saveOneAddress2SharedP(AddressInfo addressInfo) {
		// Appends without touching any defaultAddress flags; all saved entries are then rewritten.
		List curInfoList = getAddressInfosFromSharedP();
		curInfoList.add(addressInfo);
		saveAddressList2SharedP(curInfoList);
	}
	
	public void saveExitAddress2SharedP(AddressInfo addressInfo) {
		if (addressInfo == null)
			return;
		// Entries are matched by timeTag, and every entry with that tag is updated. A null ID
		// number keeps the stored one, and with no match the list is saved unchanged.
		String time = addressInfo.timeTag;
		List curInfoList = getAddressInfosFromSharedP();
		AddressInfo localAddressInfo;
		for (int i = 0, size = curInfoList.size(); i < size; i++) {
			localAddressInfo = (AddressInfo) curInfoList.get(i);
			if (localAddressInfo.timeTag.equals(time)) {
				localAddressInfo.address = addressInfo.address;
				localAddressInfo.username = addressInfo.username;
				if (addressInfo.buyerIDNumber != null)
					localAddressInfo.buyerIDNumber = addressInfo.buyerIDNumber;
				localAddressInfo.phone = addressInfo.phone;
			}
		}
		
		saveAddressList2SharedP(curInfoList);
	}
	
	public List getAddressInfosFromSharedP() {
		// Parses the saved addresses. An empty or invalid string makes the JSONArray constructor
		// throw, giving an empty list; an error in the middle returns the entries parsed so far.
		// Entries without timeTag get the current millis minus i x 100, e.g. T and T-100 for the
		// first two, so the tags differ; the list is then saved so those tags persist.
		boolean needSaveAddress = false;
		List addressInfosList = new ArrayList();
		JSONArray remoteJsonArray;
		try {
			remoteJsonArray = new JSONArray(SpotLiveEngine.userInfo.getString(
					infosKey, ""));
			int size = remoteJsonArray.length();
			for (int i = 0; i < size; i++) {
				AddressInfo addressInfo = new AddressInfo();
				JSONObject jsonObject = (JSONObject) remoteJsonArray.opt(i);
				addressInfo.address = jsonObject.getString("address");
				addressInfo.defaultAddress = jsonObject.getBoolean("defaultAddress");
				addressInfo.phone = jsonObject.getString("phone");
				addressInfo.username = jsonObject.getString("username");
				if (jsonObject.has("timeTag"))
					addressInfo.timeTag = jsonObject.getString("timeTag");
				else {
					needSaveAddress = true;
					addressInfo.timeTag = (System.currentTimeMillis() - i * 100) + "";
				}
				if (jsonObject.has("buyerIDNumber"))
					addressInfo.buyerIDNumber = jsonObject.getString("buyerIDNumber");
				addressInfosList.add(addressInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (needSaveAddress)
			saveAddressList2SharedP(addressInfosList);
		
		return addressInfosList;
	}
	
	public AddressInfo getAddressInfoFromShared() {
		if (SpotLiveEngine.userInfo == null) {
			SpotLiveEngine.userInfo = mContext
					.getSharedPreferences("next_ui", 0);
		}
		// The order module reloads its stored state for indexes 0 and 1 before the default address
		// is read.
		CheckOrderModule.getStateFromSharedP(0); //重新加载
		CheckOrderModule.getStateFromSharedP(1);
		
		AddressInfo addressInfo = null;
		JSONArray remoteJsonArray;
		try {
			remoteJsonArray = new JSONArray(SpotLiveEngine.userInfo.getString(
					infosKey, ""));
			int size = remoteJsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = (JSONObject) remoteJsonArray.opt(i);
				// Returns the first entry flagged as default, or null when there is none. If
				// timeTag, or the ID number under the A key, is missing, the JSONException leaves
				// a partly filled object to be returned.
				if (jsonObject.getBoolean("defaultAddress")) {
					addressInfo = new AddressInfo();
					addressInfo.address = jsonObject.getString("address");
					addressInfo.defaultAddress = jsonObject.getBoolean("defaultAddress");
					addressInfo.phone = jsonObject.getString("phone");
					addressInfo.username = jsonObject.getString("username");
					addressInfo.timeTag = jsonObject.getString("timeTag");
					if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>")) {
						addressInfo.buyerIDNumber = jsonObject.getString("buyerIDNumber");
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressInfo;
	}
	
	public void saveAddressList2SharedP(List addressInfos) {
		int size = addressInfos.size();
		JSONArray jsonArray = new JSONArray();
		AddressInfo info;
		JSONObject jsonObject;
		for (int i = 0; i < size; i++) {
			info = (AddressInfo) addressInfos.get(i);
			jsonObject = new JSONObject();
			try {
				jsonObject.put("username", info.username);
				jsonObject.put("address", info.address);
				jsonObject.put("phone", info.phone);
				// Null timeTag and ID number are left out, so the reader's has() checks treat them
				// as absent.
				if (info.timeTag != null)
					jsonObject.put("timeTag", info.timeTag);
				if (info.buyerIDNumber != null)
					jsonObject.put("buyerIDNumber", info.buyerIDNumber);
				jsonObject.put("defaultAddress", info.defaultAddress);

				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String jsonStr = jsonArray.toString();
		AyLog.d("联系信息", "saveAddressList2SharedP =>" + jsonStr);
		SpotLiveEngine.userInfo.edit().putString(infosKey, jsonStr).commit();
	}

	/** 初始化联系人信息 **/
	private void initAddress_Name_Phone() {
		AddressInfo info = getAddressInfoFromShared();
		// without a saved default address there is no consignee, whatever an earlier order had
		if (info == null) {
			buyerId = "";
			postShopAddress = receiveName = receivePhone = "";
		} else {
			if (SpotLiveEngine.SecretKey.equals("<APP_SECRET_KEY_A>")) {
				// Under other keys buyerId keeps its previous value when an address exists.
				buyerId = info.buyerIDNumber;
			}
			postShopAddress = info.address;
			receiveName = info.username;
			receivePhone = info.phone;
		}
	}
}
