/*
 * Models one order from the order service, built from JSON by getResponseOrders, which calls
 * getOrderResponseItem for each entry of the "orders" object. Most nested values arrive as
 * JSON-encoded strings and are parsed a second time. The installment methods all work from the raw
 * downPaymentHistoric array: getDownPaymentHistorics turns it into typed records each time it is
 * needed, and writeHisInfo2Order writes back into that same array. Static helpers filter lists of
 * orders by payment, shipping and service status, map those codes to a display label, and sort
 * orders by orderDate in place. The role field decides which products the booth-related helpers
 * return.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.order.OrderDirectory;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Role codes for the role field. isBuyer() treats isLogistics the same as isBuyer.
	 */
	public static final int isBuyer = 1;
	public static final int isBooth = 2;
	public static final int isLogistics = 3;

	/**
	 * Defaults to isBuyer, so an order whose role is never set gets the buyer view in
	 * getResponseProductsByboothProducts.
	 */
	private int role = isBuyer;
	public boolean hasRate = false;

	/**
	 * cashTraded values that getOrderStateName maps to their own labels. All of them are at least
	 * cashTradedState, so isCashPay() is true for each.
	 */
	public static final int cashTradedState_all_ok = 111;
	public static final int cashTradedState_siji_ok = 101;
	public static final int cashTradedState_user_ok = 110;

	public UserInfo buyerInfo;// 买家信息
	public String deviceUser;// 下单用户
	public Map<String, UserInfo> sellers;
	public UserInfo seller;
	/**
	 * Amounts per installment, read by position: getSapeNeedPayMoney reads index N when N history
	 * records exist and none is unpaid.
	 */
	public JSONArray downPayments;
	public JSONArray downPaymentHistoric;// [{paidSubtotal:141,step:0},{step:0}]
	public int id;
	public String options;// {"priceVersion":1,"platType":1000,"usePoint":false}
	/**
	 * Holds ResponseProduct elements; getCurrentBoothProduct casts each element to that type.
	 */
	public List products;// items

	/**
	 * Typed copy of one downPaymentHistoric entry. Any key missing from the JSON leaves its field
	 * at 0 or null, so a record with no paidSubtotal counts as unpaid.
	 */
	static class DownPaymentHistoric {
		public int step;
		public double subTotal;
		public double paidSubtotal;
		public String installmentNumber;
	}

	public int orderStatus;// 订单状态
	public String orderDate;// 下单时间
	public String orderSerialNumber;// 下单流水号
	public String purchasedFrom;// 客户端
	public String paymentDate;// 支付时间
	public String paymentProvider;// 聚付生 UUCUN，DALRATOR
	public String paymentInformation;// 支付信息
	public String serviceStart;// 服务开始时间
	public String serviceEnd;// 服务结束时间
	public String buyerComment;// 买家留言
	public String invoiceNumber;// 发票号
	public String invoicedDate;// 发货时间
	public String deliveryInformation;// 送货信息
	public int serviceStatus;// 送货状态 10-开始服务 30-服务完成
	public double shipping;// 运费
	public int paymentStatus;// 支付状态
	public String paymentMode;// "微信支付"
	public double totalDue;// 支付总价
	public String opinions;// 对司机的评价
	public int supportDate;// 分配司机后的时间戳

	public int shippingStatus;
	public final static int cashTradedState = 100;
	public int cashTraded;// pay way
	public String tuningComment;// 备注
	public String notice;// 订单流程通知

	public int pathStep;// 订单所处的阶段
	public List notices;
	public Merchants merchants;// 商家

	public double subTotal;// 总价格

	/**
	 * Holds OrderByProduct elements, since getBoothInfoById casts each element to that type.
	 */
	private List byProducts;// 该订单中 MerchantsProduct
	private List byBooths;// 该订单中的 Merchants
	/**
	 * Flat list of every booth's boothProducts, built in getOrderResponseItem from the
	 * cloudDirectory "byBooth" data.
	 */
	private List byBoothProducts;// 该订单中当前商家的 MerchantsProduct

	private List addresses;

	public List getAddresses() {
		return addresses;
	}

	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}

	/**
	 * Any cashTraded of 100 or more counts as a cash payment, which covers all three
	 * cashTradedState_* values as well as cashTradedState.
	 */
	public boolean isCashPay() {
		return cashTraded >= cashTradedState;
	}

	/**
	 * Returns the installmentNumber of the first record whose paidSubtotal is 0, or null if every
	 * record has a nonzero paidSubtotal. The returned value can also be null when that record has
	 * no installmentNumber key.
	 */
	public String getNeedPayOrderNumber() {
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		int size = historics.size();
		for (int i = 0; i < size; i++) {
			DownPaymentHistoric his = historics.get(i);
			if (his.paidSubtotal == 0)
				return his.installmentNumber;
		}
		return null;
	}

	/**
	 * Gives the amount of the next installment to pay. If there are no records, it uses
	 * downPayments[0]. Otherwise it uses the subTotal of the first record with paidSubtotal 0, or,
	 * when every record is paid, downPayments at index equal to the record count. For example, two
	 * paid records with downPayments [141,50,200] give 200. An index out of range, or a null
	 * downPayments, is caught and gives 0.
	 */
	public double getSapeNeedPayMoney() {
		double needMoney = 0;
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		int size = historics.size();
		try {
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					DownPaymentHistoric his = historics.get(i);
					if (his.paidSubtotal == 0)
						return his.subTotal;
				}
				needMoney = downPayments.getDouble(size);
			} else {
				needMoney = downPayments.getDouble(0);
			}
		} catch (Exception e) {
		}
		return needMoney;
	}

	/** 已经支付了多少钱 */
	public double getHasPayMoney() {
		// Sums paidSubtotal across all records with DoubleOperationUtil.add. With no records the
		// sum stays 0.
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		int size = historics.size();
		double hasPay = 0;
		for (int i = 0; i < size; i++) {
			try {
				DownPaymentHistoric his = historics.get(i);
				hasPay = DoubleOperationUtil.add(hasPay, his.paidSubtotal);
			} catch (Exception e) {
				break;
			}
		}
		return hasPay;
	}

	/** 是否已有付清的分期 */
	public boolean hasPayPart() {
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		for (DownPaymentHistoric downPaymentHistoric : historics) {
			// An installment counts as settled only when paidSubtotal is positive and exactly
			// equals subTotal. A partial payment does not count.
			if (downPaymentHistoric.paidSubtotal > 0
					&& downPaymentHistoric.paidSubtotal == downPaymentHistoric.subTotal)
				return true;
		}
		return false;
	}

	/** 是否是最后一次付款 */
	public boolean lastPay() {
		// Requires downPayments to be non-null. The method is true when exactly one installment is
		// still open. For example, 3 downPayments with 2 settled records gives 2 + 1 == 3, so it
		// returns true.
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		int downPaymentsSize = downPayments.length();
		int passDown = 0;
		for (DownPaymentHistoric downPaymentHistoric : historics) {// 已经付清的首付
			if (downPaymentHistoric.paidSubtotal > 0
					&& downPaymentHistoric.paidSubtotal == downPaymentHistoric.subTotal)
				passDown++;
		}
		return passDown + 1 == downPaymentsSize;
	}

	/**
	 * Exact negation of hasPayPart(): true only when no record is settled. This includes an empty
	 * or missing history.
	 */
	public boolean payNone() {
		List<DownPaymentHistoric> historics = getDownPaymentHistorics(downPaymentHistoric);
		for (DownPaymentHistoric downPaymentHistoric : historics) {
			if (downPaymentHistoric.paidSubtotal > 0
					&& downPaymentHistoric.paidSubtotal == downPaymentHistoric.subTotal)
				return false;
		}
		return true;
	}

	/**
	 * Requires downPaymentHistoric to be non-null; it is only assigned when the order JSON carried
	 * that key. Every entry whose installmentNumber matches is updated in place. If no entry
	 * matches, a new entry is appended. In both cases subTotal is set to the value derived from
	 * the order subTotal, not to money.
	 */
	public void writeHisInfo2Order(String inpageNumberation, double money) {
		boolean isHis = false;
		int size = downPaymentHistoric.length();
		double subtotal = DoubleOperationUtil.div(subTotal, 2, 2);

		for (int i = 0; i < size; i++) {
			try {
				JSONObject item = downPaymentHistoric.getJSONObject(i);
				if (item.has("installmentNumber")) {
					if (item.getString("installmentNumber").equals(
							inpageNumberation)) {
						item.put("paidSubtotal", money);
						item.put("subTotal", subtotal);
						isHis = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed entry stops the scan. If no match was found before it, the new entry
				// is still appended below.
				break;
			}
		}

		if (!isHis) {
			JSONObject object = new JSONObject();
			try {
				object.put("installmentNumber", inpageNumberation);
				object.put("paidSubtotal", money);
				object.put("subTotal", subtotal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			downPaymentHistoric.put(object);
		}

	}

	/**
	 * 筛选已支付且不在运送中的未完成订单
	 * 
	 * @param orderItems
	 *            订单的集合
	 * @return 筛选后的订单集合
	 */
	public static List getOrderItemsHasPay(List orderItems) {
		// Keeps unfinished orders (serviceStatus not 30) with paymentStatus 220 and shippingStatus
		// other than 15. Together with getOrderItemsTransing, this splits all unfinished orders
		// that have paymentStatus 220. Every element must be an OrderResponseItem or the cast
		// throws.
		List newOrderItems = new ArrayList();
		for (Object o : orderItems) {
			OrderResponseItem orderResponseItem = (OrderResponseItem) o;
			int payState = orderResponseItem.paymentStatus;
			int isCashPay = orderResponseItem.cashTraded;
			int supportDate = orderResponseItem.supportDate;
			int shippingStatus = orderResponseItem.shippingStatus;
			boolean serviceOver = orderResponseItem.serviceStatus == 30;
			if (!serviceOver) {
				if (payState == 220 && shippingStatus != 15) {
					newOrderItems.add(orderResponseItem);
				}
			}
		}
		return newOrderItems;
	}

	/**
	 * 筛选已支付且运送中的未完成订单
	 * 
	 * @param orderItems
	 *            订单的集合
	 * @return 筛选后的订单集合
	 */
	public static List getOrderItemsTransing(List orderItems) {
		// Same test as getOrderItemsHasPay, except shippingStatus must equal 15.
		List newOrderItems = new ArrayList();
		for (Object o : orderItems) {
			OrderResponseItem orderResponseItem = (OrderResponseItem) o;
			int payState = orderResponseItem.paymentStatus;
			int isCashPay = orderResponseItem.cashTraded;
			int supportDate = orderResponseItem.supportDate;
			int shippingStatus = orderResponseItem.shippingStatus;
			boolean serviceOver = orderResponseItem.serviceStatus == 30;
			if (!serviceOver) {
				if (payState == 220 && shippingStatus == 15) {// 运送中
					newOrderItems.add(orderResponseItem);
				}
			}
		}
		return newOrderItems;
	}
	/**
	 * 筛选未支付的未完成订单
	 * 
	 * @param orderItems
	 *            订单的集合
	 * @return 筛选后的订单集合
	 */
	public static List getOrderItemsNotPay(List orderItems) {
		// Keeps unfinished orders with paymentStatus 200. An order whose payment status is neither
		// 200 nor 220 lands in none of the three unfinished filters.
		List newOrderItems = new ArrayList();
		for (Object o : orderItems) {
			OrderResponseItem orderResponseItem = (OrderResponseItem) o;
			int payState = orderResponseItem.paymentStatus;
			int isCashPay = orderResponseItem.cashTraded;
			int supportDate = orderResponseItem.supportDate;
			int shippingStatus = orderResponseItem.shippingStatus;
			boolean serviceOver = orderResponseItem.serviceStatus == 30;
			if (!serviceOver) {
				if (payState == 200) {
					newOrderItems.add(orderResponseItem);
				}
			}
		}
		return newOrderItems;
	}

	/**
	 * 筛选已完成的订单
	 * 
	 * @param list
	 *            订单的集合
	 * @return 筛选后的订单集合
	 */
	public static List getOrderItemsHasComplete(List list) {
		// Keeps only orders with serviceStatus 30, whatever their payment or shipping state.
		List newOrderItems = new ArrayList();
		for (Object o : list) {

			OrderResponseItem orderResponseItem = (OrderResponseItem) o;
			int payState = orderResponseItem.paymentStatus;
			int isCashPay = orderResponseItem.cashTraded;
			int supportDate = orderResponseItem.supportDate;
			int shippingStatus = orderResponseItem.shippingStatus;
			boolean serviceOver = orderResponseItem.serviceStatus == 30;

			if (serviceOver) {
				newOrderItems.add(orderResponseItem);
			}
		}
		return newOrderItems;
	}

	/**
	 * Returns null when info is not JSON or a JSONException escapes. Otherwise each field is set
	 * only if its key is present, so absent keys keep the defaults. Several numeric fields fall
	 * back to 0 on bad values instead of failing the whole order.
	 */
	public static OrderResponseItem getOrderResponseItem(String info,
			OrderDirectory directory) {
		if (!MousekeTools.isJsonString(info)) {
			return null;
		}
		OrderResponseItem orderResponseItem = new OrderResponseItem();
		try {
			JSONObject object = new JSONObject(info);
			if (object.has("addressJson")) {
				String addressJson = object.getString("addressJson");
				orderResponseItem
						.setAddresses(SuyunSingleAddressInfo
								.getAddressList(addressJson));
			}
			if (object.has("downPaymentHistoric")) {
				String downPaymentHistoric = object
						.getString("downPaymentHistoric");
				// An empty string or the literal "null" gives an empty array, so the installment
				// helpers see no records.
				if (downPaymentHistoric == null
						|| "".equals(downPaymentHistoric)
						|| "null".equals(downPaymentHistoric)) {
					orderResponseItem.downPaymentHistoric = new JSONArray();
				} else
					orderResponseItem.downPaymentHistoric = new JSONArray(
							downPaymentHistoric);
			}
			if (object.has("downPayments")) {
				String downPayments = object.getString("downPayments");
				if (downPayments == null || "".equals(downPayments)
						|| "null".equals(downPayments)) {
					orderResponseItem.downPayments = new JSONArray();
				} else
					orderResponseItem.downPayments = new JSONArray(downPayments);
			}
			if (object.has("itemsJson"))
				orderResponseItem.products = ResponseProduct
						.getResponseProducts(object.getString("itemsJson"));
			if (object.has("buyerComment")) {
				orderResponseItem.buyerComment = object
						.getString("buyerComment");
			}
			if (object.has("deliveryInformation")) {
				orderResponseItem.deliveryInformation = object
						.getString("deliveryInformation");
			}
			if (object.has("cashTraded")) {
				orderResponseItem.cashTraded = object.getInt("cashTraded");
			}
			if (object.has("id")) {
				orderResponseItem.id = object.getInt("id");
			}
			if (object.has("supportDate")) {
				int supportDate;
				try {
					supportDate = object.getInt("supportDate");
				} catch (Exception e) {
					supportDate = 0;
				}
				orderResponseItem.supportDate = supportDate;
			}
			// The sellers value is itself a JSON string of key to user JSON. seller becomes the
			// first value the key iterator yields. The sellers map is non-null on every successful
			// return.
			if (object.has("sellers")) {
				JSONObject sellers = new JSONObject(
						object.getString("sellers"));
				orderResponseItem.sellers = new HashMap<String, UserInfo>();
				Iterator<?> iterator = sellers.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					UserInfo value = UserInfo.getUserInfo(sellers
							.getString(key));
					if (orderResponseItem.seller == null)
						orderResponseItem.seller = value;
					orderResponseItem.sellers.put(key, value);
				}
			} else {
				orderResponseItem.sellers = new HashMap<String, UserInfo>();
			}
			if (object.has("buyerInfo")) {
				orderResponseItem.buyerInfo = UserInfo.getUserInfo(object
						.getString("buyerInfo"));
			}
			if (object.has("deviceUser")) {
				orderResponseItem.deviceUser = object.getString("deviceUser");
			}
			if (object.has("opinions")) {
				orderResponseItem.opinions = object.getString("opinions");
			}
			if (object.has("invoiceNumber")) {
				orderResponseItem.invoiceNumber = object
						.getString("invoiceNumber");
			}
			if (object.has("invoicedDate")) {
				orderResponseItem.invoicedDate = object
						.getString("invoicedDate");
			}
			if (object.has("notice")) {
				orderResponseItem.notice = object.getString("notice");
				orderResponseItem.notices = OrderNotice
						.getOrderNotices(orderResponseItem.notice);
			}
			if (object.has("options")) {
				orderResponseItem.options = object.getString("options");
			}
			if (object.has("orderDate")) {
				orderResponseItem.orderDate = object.getString("orderDate");
			}
			if (object.has("orderSerialNumber")) {
				orderResponseItem.orderSerialNumber = object
						.getString("orderSerialNumber");
			}
			if (object.has("orderStatus")) {
				orderResponseItem.orderStatus = object.getInt("orderStatus");
			}
			// pathStep arrives as a string. A value that does not parse, or that parses to 0,
			// leaves the field at its current value.
			if (object.has("pathStep")) {
				String pathStepStr = object.getString("pathStep");
				int pathStep = 0;
				try {
					pathStep = Integer.parseInt(pathStepStr);
				} catch (Exception e) {
				}
				if (pathStep != 0)
					orderResponseItem.pathStep = pathStep;
			}
			if (object.has("tuningComment")) {
				orderResponseItem.tuningComment = object
						.getString("tuningComment");
			}
			if (object.has("paymentDate")) {
				orderResponseItem.paymentDate = object.getString("paymentDate");
			}
			if (object.has("paymentInformation")) {
				orderResponseItem.paymentInformation = object
						.getString("paymentInformation");
			}
			if (object.has("paymentMode")) {
				orderResponseItem.paymentMode = object.getString("paymentMode");
			}
			if (object.has("paymentProvider")) {
				orderResponseItem.paymentProvider = object
						.getString("paymentProvider");
			}
			if (object.has("paymentStatus")) {
				orderResponseItem.paymentStatus = object.getInt("paymentStatus");
			}
			if (object.has("purchasedFrom")) {
				orderResponseItem.purchasedFrom = object
						.getString("purchasedFrom");
			}
			if (object.has("serviceEnd")) {
				orderResponseItem.serviceEnd = object.getString("serviceEnd");
			}
			if (object.has("serviceStart")) {
				orderResponseItem.serviceStart = object
						.getString("serviceStart");
			}
			if (object.has("serviceStatus")) {
				int serviceStatus;
				try {
					serviceStatus = object.getInt("serviceStatus");
				} catch (Exception e) {
					serviceStatus = 0;
				}
				orderResponseItem.serviceStatus = serviceStatus;
			}
			if (object.has("shipping")) {
				orderResponseItem.shipping = object.getDouble("shipping");
			}
			if (object.has("shippingStatus")) {
				int shippingStatus;
				try {
					shippingStatus = object.getInt("shippingStatus");
				} catch (Exception e) {
					shippingStatus = 0;
				}
				orderResponseItem.shippingStatus = shippingStatus;
			}
			if (object.has("subTotal")) {
				orderResponseItem.subTotal = object.getDouble("subTotal");
			}
			// Errors in supportOptions are logged and swallowed, so the order is still returned
			// without merchants.
			if (object.has("supportOptions")) {
				try {
					JSONObject supportOptionsJSONObject = new JSONObject(
							object.getString("supportOptions"));
					if (supportOptionsJSONObject.has("booth")) {
						String booth = supportOptionsJSONObject
								.getString("booth");
						JSONObject boothJsonObject = new JSONObject(booth);
						Merchants merchants = Merchants
								.getMerchants(boothJsonObject);
						orderResponseItem.merchants = merchants;
						AyLog.d("TotalDue", "id => " + merchants.getId());
					}

				} catch (Exception e) {
					AyLog.d("TotalDue", e.getMessage());
				}
			}
			if (object.has("totalDue")) {
				double totalDue = 0;
				try {
					totalDue = object.getDouble("totalDue");
				} catch (Exception e) {
				}
				orderResponseItem.totalDue = totalDue;
			}
			// Errors here are silently swallowed. byProducts may be set while byBooths and
			// byBoothProducts stay null if the failure comes after it.
			if (object.has("cloudDirectory")) {// 获取CloudDirectory
				try {
					JSONObject cloudDirectoryJSONObject = new JSONObject(
							object.getString("cloudDirectory"));
					if (cloudDirectoryJSONObject.has("byProduct")) {
						orderResponseItem.setByProducts(OrderByProduct
								.getOrderByProducts(
										cloudDirectoryJSONObject
												.getString("byProduct"),
										directory));
					}
					if (cloudDirectoryJSONObject.has("byBooth")) {
						List orderByBooths = OrderByBooth.getOrderByBooths(
								cloudDirectoryJSONObject.getString("byBooth"),
								directory);
						orderResponseItem.setByBooths(orderByBooths);
						// Flattens each booth's boothProducts into one list.
						// getCurrentBoothProduct filters against this list.
						List<MerchantsProduct> byBoothProducts = new ArrayList<MerchantsProduct>();
						for (Object o : orderByBooths) {
							OrderByBooth orderByBooth = (OrderByBooth) o;
							for (Object o1 : orderByBooth.boothProducts) {
								MerchantsProduct merchantsProduct = (MerchantsProduct) o1;
								byBoothProducts.add(merchantsProduct);
							}
						}
						orderResponseItem.setByBoothProducts(byBoothProducts);
					}
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AyLog.d("TotalDue", e.getMessage());
			return null;
		}
		return orderResponseItem;
	}

	/**
	 * serviceStatus 30 : 已完成 <br>
	 * paymentStatus 200 : 未支付<br>
	 * paymentStatus 220 : 已支付<br>
	 * 
	 * @param orderResponseItemF
	 *            订单信息
	 * @return 订单状态的中文显示
	 */
	public static String getOrderStateName(OrderResponseItem orderResponseItemF) {
		// Returns "" when no case matches, for example a shippingStatus not among those listed.
		// serviceStatus 30 wins over everything else. cashTraded 100 goes straight to the
		// assignment labels. The three cashTraded_* codes give fixed labels. Any other cashTraded
		// falls back to paymentStatus. For example, serviceStatus 10, cashTraded 0, paymentStatus
		// 220 and supportDate 0 give "分配中".
		String stateName = "";
		OrderResponseItem orderResponseItem = orderResponseItemF;
		int payState = orderResponseItem.paymentStatus;
		int isCashPay = orderResponseItem.cashTraded;
		int supportDate = orderResponseItem.supportDate;
		int shippingStatus = orderResponseItem.shippingStatus;
		boolean serviceOver = orderResponseItem.serviceStatus == 30;
		if (!serviceOver) {
			if (isCashPay == cashTradedState) {
				// A positive supportDate marks that a driver has been assigned. Below that,
				// shippingStatus picks the label; 25 to 28 all map to the same one.
				if (supportDate > 0) {
					if (shippingStatus == 0)
						stateName = "已分配";
					else if (shippingStatus == 24)
						stateName = "取货中";
					else if (shippingStatus > 24 && shippingStatus <= 28)
						stateName = "运输中";
					else if (shippingStatus == 14)
						stateName = "确认中";
				} else {
					stateName = "分配中";
				}
			} else {
				if (isCashPay == cashTradedState_user_ok) {
					stateName = "货主已付款";
				} else if (isCashPay == cashTradedState_siji_ok) {
					stateName = "司机已收款";
				} else if (isCashPay == cashTradedState_all_ok) {
					stateName = "收款完成";
				} else {
					if (payState == 200) {
						stateName = "未支付";
					} else if (payState == 220) {
						if (supportDate > 0) {
							if (shippingStatus == 0)
								stateName = "已分配";
							else if (shippingStatus == 24)
								stateName = "取货中";
							else if (shippingStatus > 24
									&& shippingStatus <= 28)
								stateName = "运输中";
							else if (shippingStatus == 14)
								stateName = "确认中";
						} else {
							stateName = "分配中";
						}
					}
				}
			}
		} else {
			stateName = "已完成";
		}
		return stateName;
	}

	/**
	 * 获取视图中展示的商家
	 * 
	 * @return 当前orderResponseItem中的商家
	 */
	public Merchants getBoothInfoById(String id) {
		// Searches byProducts, not byBooths, and returns the first cloudBooth whose id equals id.
		// It returns null when byProducts was never set or nothing matches. Each entry's
		// cloudBooth must be non-null.
		List boothProducts = getByProducts();
		AyLog.d("懒掌柜商家", "boothId => " + id);
		if (boothProducts == null)
			return null;
		for (Object boothProduct : boothProducts) {
			OrderByProduct orderByProduct = (OrderByProduct) boothProduct;
			Merchants merchants = orderByProduct.cloudBooth;
			String merchantsId = merchants.getId();
			AyLog.d("懒掌柜商家", "merchantsId => " + merchantsId);
			if (merchantsId.equals(id)) {
				return merchants;
			}
		}
		return null;
	}

	/**
	 * Expects an object with an optional "directory" and an "orders" object whose values are order
	 * JSON strings. Orders that parse to null are skipped. Any exception ends the loop and returns
	 * the orders collected so far. List order follows the key iterator.
	 */
	public static List getResponseOrders(String ordersJSONString) {
		List resultList = new ArrayList();
		try {
			JSONObject packageJSONObject = new JSONObject(ordersJSONString);
			OrderDirectory directory = null;
			if (packageJSONObject.has("directory")) {
				directory = OrderDirectory.getOrderDirectory(packageJSONObject
						.getJSONObject("directory"));
			}
			if (packageJSONObject.has("orders")) {// 获取订单列表
				JSONObject orders = packageJSONObject.getJSONObject("orders");
				Iterator<?> iterator = orders.keys();
				while (iterator.hasNext()) {
					String order = (String) iterator.next();
					String orderJSONString = orders.getString(order);
					OrderResponseItem orderItem = getOrderResponseItem(
							orderJSONString, directory);
					if (orderItem != null)
						resultList.add(orderItem);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	public List getByProducts() {
		return byProducts;
	}

	public void setByProducts(List byProducts) {
		this.byProducts = byProducts;
	}

	/**
	 * With isMyBooth true, it returns the products list itself, not a copy. Otherwise it keeps the
	 * products whose product id matches some entry of byBoothProducts. When byBoothProducts is
	 * null the result is empty.
	 */
	public List getCurrentBoothProduct(boolean isMyBooth) {
		List productsTmp;
		if (isMyBooth) {
			productsTmp = products;
		} else {
			productsTmp = new ArrayList();
			if (byBoothProducts != null) {
				// 只保留属于当前商家的商品
				for (Object o : products) {
					ResponseProduct responseProduct = (ResponseProduct) o;
					for (Object o2 : byBoothProducts) {
						MerchantsProduct merchantsProduct = (MerchantsProduct) o2;
						if (responseProduct.product.getId() == merchantsProduct
								.getId()) {
							productsTmp.add(responseProduct);
							break;
						}
					}
				}
			}
		}
		return productsTmp;
	}

	public List getByBooths() {
		return byBooths;
	}

	public void setByBooths(List byBooths) {
		this.byBooths = byBooths;
	}

	/**
	 * opinions is parsed as a JSON array of objects with userId and ratedUserId. It is true when
	 * any ratedUserId equals the given user's getImageId(). A JSONException keeps the entries
	 * parsed before it.
	 */
	public boolean hasRateTheDriver(UserInfo userInfo) {
		if (userInfo == null)
			return false;

		List rateStates = new ArrayList();
		try {
			JSONArray opinionsJSONArray = new JSONArray(opinions);
			int size = opinionsJSONArray.length();
			for (int i = 0; i < size; i++) {
				RateState rateState = new RateState();
				JSONObject rateStateString = opinionsJSONArray.getJSONObject(i);
				if (rateStateString.has("userId"))
					rateState.userId = rateStateString.getString("userId");
				if (rateStateString.has("ratedUserId"))
					rateState.ratedUserId = rateStateString
							.getString("ratedUserId");
				rateStates.add(rateState);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (rateStates.size() == 0)
			return false;
		String ratedUserId = userInfo.getImageId();
		for (Object o : rateStates) {
			RateState rateState = (RateState) o;
			if (rateState.ratedUserId != null
					&& rateState.ratedUserId.equals(ratedUserId))
				return true;
		}
		return false;
	}

	/**
	 * One parsed opinions entry. Fields stay null when their keys are missing.
	 */
	class RateState {
		String userId;// 买家id
		String ratedUserId;// seller id
	}

	/** 是否已经评论了商家 */
	public boolean hasRateTheBooth() {
		// Detected only by the notice text containing the given phrase.
		if (notice != null && notice.contains("买家已经评价"))
			return true;
		return false;
	}

	public List getByBoothProducts() {
		return byBoothProducts;
	}

	public void setByBoothProducts(List byBoothProducts) {
		this.byBoothProducts = byBoothProducts;
	}

	/**
	 * Each element is re-parsed from its string form. Any failure, including a null array, returns
	 * the records parsed so far, so callers get an empty list rather than an exception.
	 */
	private List<DownPaymentHistoric> getDownPaymentHistorics(
			JSONArray downPaymentHistoricString) {
		List resultList = new ArrayList();
		try {
			int size = downPaymentHistoricString.length();
			for (int i = 0; i < size; i++) {
				JSONObject dmHis = new JSONObject(
						downPaymentHistoricString.optString(i));
				DownPaymentHistoric downPaymentHistoric = new DownPaymentHistoric();
				if (dmHis.has("step"))
					downPaymentHistoric.step = dmHis.getInt("step");
				if (dmHis.has("installmentNumber"))
					downPaymentHistoric.installmentNumber = dmHis
							.getString("installmentNumber");
				if (dmHis.has("paidSubtotal"))
					downPaymentHistoric.paidSubtotal = dmHis
							.getDouble("paidSubtotal");
				if (dmHis.has("subTotal"))
					downPaymentHistoric.subTotal = dmHis.getDouble("subTotal");
				resultList.add(downPaymentHistoric);
			}

		} catch (Exception e) {
		}
		return resultList;
	}

	/**
	 * @return 当前商品中与给定商家商品对应的商品
	 */
	public List getResponseProductsByboothProducts(List boothProducts) {
		List newProducts = new ArrayList();
		// Buyers and logistics get all products, while booths get only their own. The inner loop
		// has no break, so a product is added once for each matching entry in boothProducts.
		List currentBoothProduct = getCurrentBoothProduct(isBuyer());
		for (Object o : currentBoothProduct) {
			ResponseProduct rp = (ResponseProduct) o;
			for (Object o1 : boothProducts) {
				MerchantsProduct merchantsProduct = (MerchantsProduct) o1;
				if (merchantsProduct.getId() == rp.product.getId()) {
					newProducts.add(rp);
				}
			}
		}
		return newProducts;
	}

	/**
	 * 比较大小 orderA > orderB
	 * 
	 * @param orderA
	 * @param orderB
	 * @return
	 */
	private static boolean firstDayuSecond(OrderResponseItem orderA,
			OrderResponseItem orderB) {
		// Compares the numbers that MousekeTools.getNumFromString extracts from each orderDate, as
		// ints. A digit string beyond int range makes parseInt throw. Any failure resets bDateNum
		// to 0, while aDateNum keeps whatever was parsed first. Equal values return false.
		boolean azb = false;
		int aDateNum = 0;
		int bDateNum = 0;
		try {
			aDateNum = Integer.parseInt(MousekeTools
					.getNumFromString(orderA.orderDate));
			bDateNum = Integer.parseInt(MousekeTools
					.getNumFromString(orderB.orderDate));
		} catch (Exception e) {
			bDateNum = 0;
		}
		if (aDateNum > bDateNum) {
			azb = true;
		}
		return azb;
	}

	/**
	 * 从大到小排列或者从小到大排列
	 * 
	 * @param ordersArray
	 * @param isLargeFirst
	 *            大的在前面
	 */
	public static void insertOrderByCreatTime(List ordersArray,
			boolean isLargeFirst) {
		// In-place insertion sort: each element moves toward the front while the swap test holds.
		// In ascending mode the test is "not greater", so equal dates are also swapped. A null at
		// either position stops that element's move.
		int m, i, j;
		OrderResponseItem m_, n_;
		m = ordersArray.size();
		for (i = 1; i < m; i++) {
			j = i;
			while (j > 0) {
				m_ = (OrderResponseItem) ordersArray.get(j);
				n_ = (OrderResponseItem) ordersArray.get(j - 1);
				boolean isExChanged = false;
				if (m_ != null && n_ != null) {
					if (isLargeFirst) {
						if (firstDayuSecond(m_, n_)) {
							isExChanged = true;
						}
					} else {
						if (!firstDayuSecond(m_, n_)) {
							isExChanged = true;
						}
					}
				}
				if (isExChanged) {
					OrderResponseItem rp = (OrderResponseItem) ordersArray
							.get(j);
					ordersArray.set(j, ordersArray.get(j - 1));
					ordersArray.set(j - 1, rp);
					j = j - 1;
				} else
					break;
			}
		}

	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Logistics counts as buyer here, which is why getResponseProductsByboothProducts gives
	 * logistics roles the full product list.
	 */
	public boolean isBuyer() {
		return this.role == isBuyer || isLogistics();
	}

	public boolean isLogistics() {
		return this.role == isLogistics;
	}

	public boolean isBooth() {
		return this.role == isBooth;
	}

	/**
	 * 三晋行 用来决定 订单详情页面时候显示司机信息
	 * 
	 * @return 如果是司机就返回 买家信息，否则就返回卖家信息
	 */
	public UserInfo getShowUserInOrderDetailsOfSanjinxing() {
		// Drivers see the buyer. Everyone else sees seller, falling back to the first product's
		// cloud author. It returns null when products is empty or null.
		if (SanjinxingTools.isDriverInSanjinxing()) {
			return buyerInfo;
		} else {
			if (seller == null) {
				try {
					ResponseProduct responseProduct = (ResponseProduct) products
							.get(0);
					return responseProduct.product.getCloudAuthor();
				} catch (Exception e) {
				}
				return null;
			} else
				return seller;
		}
	}

	/**
	 * Same value the status filters compare serviceStatus against to mean finished.
	 */
	public static final int complete = 30;
	public static final int orderStatus_cancel = 4;
	
}
