package com.dalrator.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the shop's order list, with the keys its submission uses (see
 * ShoppingPeople.getOrdersJsonInfo). Status 1 is unpaid, 2 paid, 3 shipped, 4 received, 5 to 7
 * returned and 10 cancelled; payment and delivery use ShoppingPeople's payWay and postGoodsTime.
 */
public class ShopOrder {
	private String orderKey = "";
	private int orderStatus;
	private double totalMoney;
	private String createTime = "";
	private String consignee = "";
	private String phone = "";
	private String address = "";
	private int payment;
	private int deliveryAt;
	private String kuaidiCompany = "";
	private String yundanNum = "";
	private int invoiceType;
	private String invoiceTitle = "";
	private List currentGoodsList = new ArrayList();

	/**
	 * Reads the "orders" array of the reply. A bad reply or a bad order stops reading and keeps the
	 * orders read so far.
	 */
	public static List getShopOrdersFromJsonResult(String result) {
		List orders = new ArrayList();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("orders");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				ShopOrder order = new ShopOrder();
				order.orderKey = json.optString("orderKey");
				order.orderStatus = json.optInt("orderStatus");
				order.totalMoney = json.optDouble("totalMoney", 0);
				order.createTime = json.optString("createTime");
				order.consignee = json.optString("consigneeName");
				order.phone = json.optString("consigneePhone");
				order.address = json.optString("consigneeAddress");
				order.payment = json.optInt("payWay");
				order.deliveryAt = json.optInt("postGoodsTime");
				order.kuaidiCompany = json.optString("kuaidiCompany");
				order.yundanNum = json.optString("yundanNum");
				order.invoiceType = json.optInt("invoiceInfo");
				order.invoiceTitle = json.optString("invoiceTitle");
				if (json.has("goods"))
					order.currentGoodsList = Goods.getGoodsListFromJson(json.getString("goods"));
				orders.add(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm:ss"; text that is no number is returned as it is.
	 */
	public static String getStrTime(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return seconds;
		}
	}

	public String getOrderStatusString() {
		switch (orderStatus) {
		case 1:
			return "待付款";
		case 2:
			return "已付款";
		case 3:
			return "已配送";
		case 4:
			return "已收货";
		case 5:
		case 6:
		case 7:
			return "已退货";
		case 10:
			return "已取消";
		default:
			return "";
		}
	}

	/** Text of the title button: what the buyer can undo in this status. */
	public String getNextOperationWithStates(int status) {
		switch (status) {
		case 1:
			return "取消订单";
		case 2:
			return "退货";
		default:
			return "";
		}
	}

	/** Text of the bottom button: the buyer's next step in this status. */
	public String getBottomOperationWithStates(int status) {
		switch (status) {
		case 1:
			return "去付款";
		case 2:
			return "提醒发货";
		case 3:
			return "确认收货";
		default:
			return getOrderStatusString();
		}
	}

	public String getPaymentString() {
		switch (payment) {
		case ShoppingPeople.payWay_ali:
			return "支付宝";
		case ShoppingPeople.payWay_plugin:
			return "银联";
		case ShoppingPeople.payWay_cash_on_delivery:
			return "货到付款";
		default:
			return "";
		}
	}

	public String getDeliveryAtString() {
		switch (deliveryAt) {
		case ShoppingPeople.postWeekend:
			return "仅周末送货";
		case ShoppingPeople.postWorkingDays:
			return "仅工作日送货";
		case ShoppingPeople.postAllDays:
			return "工作日、周末均可送货";
		default:
			return "";
		}
	}

	public String getCreateTimeDate() {
		return getStrTime(createTime);
	}

	public String getOrderKey() {
		return orderKey;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public int getPayment() {
		return payment;
	}

	public String getKuaidiCompany() {
		return kuaidiCompany;
	}

	public String getYundanNum() {
		return yundanNum;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public List getCurrentGoodsList() {
		return currentGoodsList;
	}
}
