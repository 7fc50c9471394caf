/*
 * Turns a list of Goods into an OrderSubmitItem and posts it as JSON from a background task to
 * requestUrl. The item holds cart lines, totals, addresses and options. On completion the task
 * reports the outcome through ProductOrderListener, and on success it clears the chosen coupon.
 * Much of the input is read from static state: ShoppingPeople,
 * SubsidyOrderClass.currentSubsidyOrderClass and UserInfoCouponListModule.chooseCoupon. Two static
 * builders produce similar items from caller-supplied addresses using tiered subtotals, without
 * running the task.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Make_product_Order;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderClass;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderCart;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeProductOrderTask extends BaseTask {

	/**
	 * Every element is cast to Goods, and each getGoodsShippingFee must parse as a double or
	 * building the order throws.
	 */
	List goods;

	public MakeProductOrderTask(Context context, List goods, JSONObject options) {
		super(context);
		this.goods = goods;
		this.options = options;
	}

	/**
	 * Leaves options null.
	 */
	public MakeProductOrderTask(Context context, List goods) {
		super(context);
		this.goods = goods;

	}

	/**
	 * Builds the task's own order: a car label in the options, addresses chosen by delivery or
	 * install mode, and cart totals reduced by any chosen coupon.
	 */
	private OrderSubmitItem getOrderSubmitItem(List goods) {
		OrderSubmitItem orderSubmitItem = new OrderSubmitItem();
		JSONObject options = new JSONObject();
		List localCarsList = SaveLocalCarInfo.getLocalCarsList(context);
		String carInfoName = "暂未选择";
		SaveLocalCarInfo selectCarsInfo;
		// The label is built only when saved cars exist. For example, mainName "A", childName "B"
		// and an empty pailiang give "A-B"; with pailiang "P" and year "Y" the label is "A-B-P-Y".
		if (localCarsList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			selectCarsInfo = SaveLocalCarInfo.getSelectCars(localCarsList);
			String mainName = selectCarsInfo.mainName;
			String childName = selectCarsInfo.childName;
			String paiLiang = selectCarsInfo.pailiang;
			String productionTime = selectCarsInfo.productionYear;
			buffer.append(mainName + "-");
			if (paiLiang == null || "".equals(paiLiang))
				buffer.append(childName);
			else {
				buffer.append(childName + "-");
				buffer.append(paiLiang + "-");
				buffer.append(productionTime);
			}
			carInfoName = buffer.toString();
		}
		try {
			// The options given to the constructor are copied in first.
			if (this.options != null) {
				Iterator<String> optionKeys = this.options.keys();
				while (optionKeys.hasNext()) {
					String optionKey = optionKeys.next();
					options.put(optionKey, this.options.get(optionKey));
				}
			}
			// The car label is put after the caller's options are copied, so it overrides a caller
			// option with the same key.
			if (CurrentApp.currentAppIsYangche()) {
				options.put("用户车型", carInfoName);
			}
			orderSubmitItem.setOptions(options);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List addresses = new ArrayList();
		// Without a current subsidy order class, the order is sent with an empty address list.
		if (SubsidyOrderClass.currentSubsidyOrderClass != null) {
			if (!SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall()) {// 需配送
				if (ShoppingPeople.needPost()) {
					SuyunSingleAddressInfo singleAddressInfo = new SuyunSingleAddressInfo();
					singleAddressInfo.street = ShoppingPeople.postShopAddress;
					singleAddressInfo.lastname = ShoppingPeople.receiveName;
					singleAddressInfo.phone = ShoppingPeople.receivePhone;
					singleAddressInfo.placeType = 50;
					addresses.add(singleAddressInfo);
				}
			} else {// 需安装
				// The store id must be numeric. The NumberFormatException from parseInt is not
				// caught here and fails the background call.
				orderSubmitItem.setSelectedBooth(Integer
						.parseInt(SubsidyOrderClass.currentSubsidyOrderClass
								.getInstallStore().id));

				if (ShoppingPeople.needPost()) {
					SuyunSingleAddressInfo singleAddressInfo = new SuyunSingleAddressInfo();
					singleAddressInfo.street = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storeAddress;
					singleAddressInfo.lastname = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storeName;
					singleAddressInfo.phone = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storePhone;
					singleAddressInfo.placeType = 30;
					singleAddressInfo.relatedBoothId = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().id;
					addresses.add(singleAddressInfo);
				}
			}
		}
		orderSubmitItem.setAddresses(addresses);
		SuyunOrderCart cart = new SuyunOrderCart();
		List orders = new ArrayList();
		int goodsSize = goods.size();
		// Each Goods maps field by field to one cart line. The line's subTotal is taken from the
		// goods as it stands.
		for (int i = 0; i < goodsSize; i++) {
			SuyunOrderProduct suyunOrderProduct = new SuyunOrderProduct();
			Goods goods2 = ((Goods) goods.get(i));
			suyunOrderProduct.groupPricingId = goods2.getGroupPricingId();
			suyunOrderProduct.pid = goods2.getPid();
			suyunOrderProduct.price = goods2.getGoodsPrice();
			suyunOrderProduct.quantity = goods2.getGoodsNum();
			suyunOrderProduct.shippingFee = Double.parseDouble(goods2
					.getGoodsShippingFee());
			suyunOrderProduct.subTotal = goods2.getSubTotal();
			suyunOrderProduct.type = goods2.type;
			suyunOrderProduct.valueSetId = goods2.getValueSetId();
			suyunOrderProduct.relatedBoothId = goods2.getRelatedBoothId();
			orders.add(suyunOrderProduct);
		}

		double totalPrice = ShoppingPeople.shoppingPeople
				.getShopsTotalPrice(goods);
		cart.subTotal = totalPrice;
		double price = ShoppingPeople.shoppingPeople.getPriceForShops(goods);
		double postage = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		// total is the shops' price plus postage, while subTotal comes separately from
		// getShopsTotalPrice.
		cart.total = DoubleOperationUtil.add(price, postage);

		// The coupon value is taken off both sums, so subTotal 100, total 110 and a coupon of 20
		// give 80 and 90. The coupon is left set here and is cleared only in onPostExecute.
		if (UserInfoCouponListModule.chooseCoupon != null) {
			List couponList = new ArrayList();
			couponList.add(UserInfoCouponListModule.chooseCoupon);
			cart.coupons = couponList;
			cart.subTotal = cart.subTotal
					- UserInfoCouponListModule.chooseCoupon.value;
			cart.total = cart.total - UserInfoCouponListModule.chooseCoupon.value;
		}
		cart.items = orders;
		cart.shippingFee = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		orderSubmitItem.setCart(cart);
		orderSubmitItem.setComment(ShoppingPeople.order_comment);
		orderSubmitItem.setPaymentMode(1);

		return orderSubmitItem;
	}

	/**
	 * Static builder for callers that supply their own addresses. Each line gets a packageNote and
	 * a tiered subtotal, and no coupon is applied.
	 */
	public static OrderSubmitItem getOrderSubmitItem(List goods,
			List singleAddresses) {
		OrderSubmitItem orderSubmitItem = new OrderSubmitItem();
		// Addresses are attached only when the goods need posting and a list is given. Their
		// pathStep is rewritten in place from 1, so three addresses become "1", "2" and "3".
		if (ShoppingPeople.needPost(goods) && singleAddresses != null) {
			int singleAddressesSize = singleAddresses.size();
			for (int i = 0; i < singleAddressesSize; i++) {
				SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) singleAddresses
						.get(i);
				singleAddressInfo.pathStep = "" + (i + 1);
			}
			orderSubmitItem.setAddresses(singleAddresses);
		}
		SuyunOrderCart cart = new SuyunOrderCart();
		List orders = new ArrayList();
		int goodsSize = goods.size();
		double subTotal = 0;
		for (int j = 0; j < goodsSize; j++) {
			SuyunOrderProduct suyunOrderProduct = new SuyunOrderProduct();
			Goods goods2 = ((Goods) goods.get(j));

			JSONObject attrJson = goods2.getAttrJsonStr();
			String packageNote = "";
			// Joins the attribute values with commas in the order keys() gives them, then drops
			// the trailing comma, so {"c":"red","s":"L"} becomes "red,L". A value that getString
			// rejects is skipped.
			if (attrJson != null) {
				StringBuilder builder = new StringBuilder();
				Iterator<String> keys = attrJson.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					try {
						builder.append(attrJson.getString(key));
						builder.append(",");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				packageNote = builder.toString();
				if (packageNote.length() > 0)
					packageNote = packageNote
							.substring(0, packageNote.length() - 1);
			}
			suyunOrderProduct.packageNote = packageNote;
			suyunOrderProduct.groupPricingId = goods2.getGroupPricingId();
			suyunOrderProduct.pid = goods2.getPid();
			suyunOrderProduct.price = goods2.getGoodsPrice();
			suyunOrderProduct.quantity = goods2.getGoodsNum();
			suyunOrderProduct.shippingFee = Double.parseDouble(goods2
					.getGoodsShippingFee());
			double baseP = goods2.getBaseMoney();
			int baseCount = goods2.getBaseCount();
			double extraMoney = goods2.getMoreMoney();
			float amount = goods2.getGoodsNum();
			// When baseCount is 0, ShoppingPeople prices the goods. Otherwise baseP covers up to
			// baseCount units and each extra unit adds extraMoney. For example, baseP 10,
			// baseCount 2, extra 3 and amount 5 give 10 + 3 × 3 = 19, while amount 2 gives 10.
			if (baseCount == 0)
				suyunOrderProduct.subTotal = ShoppingPeople.shoppingPeople
						.getPriceFromGoods(goods2);
			else {
				if (amount <= baseCount)
					suyunOrderProduct.subTotal = baseP;
				else
					suyunOrderProduct.subTotal = (baseP + extraMoney
							* (amount - baseCount));
			}
			subTotal += suyunOrderProduct.subTotal;
			suyunOrderProduct.type = goods2.type;
			suyunOrderProduct.valueSetId = goods2.getValueSetId();
			orders.add(suyunOrderProduct);

		}
		cart.items = orders;
		cart.shippingFee = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		// total is postage plus the summed line subtotals.
		double total = cart.shippingFee + subTotal;
		cart.subTotal = subTotal;
		cart.total = total;

		orderSubmitItem.setCart(cart);
		orderSubmitItem.setComment(ShoppingPeople.order_comment);
		orderSubmitItem.setPaymentMode(1);

		return orderSubmitItem;
	}

	/**
	 * Same pricing as the static getOrderSubmitItem, but each line carries the goods' custom
	 * product and the given options are attached; there is no packageNote.
	 */
	public static OrderSubmitItem getSapeOrderSubmitItem(List goods,
			List singleAddresses, JSONObject options) {
		OrderSubmitItem orderSubmitItem = new OrderSubmitItem();
		if (ShoppingPeople.needPost(goods) && singleAddresses != null) {
			int singleAddressesSize = singleAddresses.size();
			for (int i = 0; i < singleAddressesSize; i++) {
				SuyunSingleAddressInfo singleAddressInfo = (SuyunSingleAddressInfo) singleAddresses
						.get(i);
				singleAddressInfo.pathStep = "" + (i + 1);
			}
			orderSubmitItem.setAddresses(singleAddresses);
		}
		SuyunOrderCart cart = new SuyunOrderCart();
		List orders = new ArrayList();
		int goodsSize = goods.size();
		double subTotal = 0;
		for (int j = 0; j < goodsSize; j++) {
			SuyunOrderProduct suyunOrderProduct = new SuyunOrderProduct();
			Goods goods2 = ((Goods) goods.get(j));
			suyunOrderProduct.setSapeCustomProduct(goods2
					.getSapeCustomProduct());
			suyunOrderProduct.groupPricingId = goods2.getGroupPricingId();
			suyunOrderProduct.pid = goods2.getPid();
			suyunOrderProduct.price = goods2.getGoodsPrice();
			suyunOrderProduct.quantity = goods2.getGoodsNum();
			suyunOrderProduct.shippingFee = Double.parseDouble(goods2
					.getGoodsShippingFee());
			double baseP = goods2.getBaseMoney();
			int baseCount = goods2.getBaseCount();
			double extraMoney = goods2.getMoreMoney();
			float amount = goods2.getGoodsNum();
			if (baseCount == 0)
				suyunOrderProduct.subTotal = ShoppingPeople.shoppingPeople
						.getPriceFromGoods(goods2);
			else {
				if (amount <= baseCount)
					suyunOrderProduct.subTotal = baseP;
				else
					suyunOrderProduct.subTotal = (baseP + extraMoney
							* (amount - baseCount));
			}
			subTotal += suyunOrderProduct.subTotal;
			suyunOrderProduct.type = goods2.type;
			suyunOrderProduct.valueSetId = goods2.getValueSetId();
			orders.add(suyunOrderProduct);

		}
		cart.items = orders;
		cart.shippingFee = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		double total = cart.shippingFee + subTotal;
		cart.subTotal = subTotal;
		cart.total = total;

		orderSubmitItem.setCart(cart);
		// Null options leave the item without options.
		if (options != null)
			orderSubmitItem.setOptions(options);
		orderSubmitItem.setComment(ShoppingPeople.order_comment);
		orderSubmitItem.setPaymentMode(1);

		return orderSubmitItem;
	}

	/**
	 * Default endpoint. setRequestUrl must be called before execute to take effect.
	 */
	private String requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao;
	/**
	 * Set in doInBackground and read in onPostExecute for the total passed to onSuccess.
	 */
	OrderSubmitItem orderSubmitItem;
	JSONObject options;

	@Override
	protected AyResponse doInBackground(String... params) {
		AyResponse response;

		HttpPost request = new HttpPost(requestUrl);
		// The options given to the constructor are merged with the car info in
		// getOrderSubmitItem.
		orderSubmitItem = getOrderSubmitItem(goods);

		Req_Make_product_Order req = new Req_Make_product_Order(
				orderSubmitItem.toJsonString());

		req.processHttpParams(request, null);
		response = MousekeTools.sendRequest(request, context);
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 下单结果监听接口
	public interface ProductOrderListener {
		void onSuccess(String message, double totalPrice);

		void onFailed();
	}

	/**
	 * May be null, in which case the outcome is only logged.
	 */
	ProductOrderListener orderListener;

	// 设置取得服务器回应监听接口
	public void setOrderListener(ProductOrderListener orderListener) {
		this.orderListener = orderListener;
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		AyLog.d("新订单接口", result.getContent());
		// A result code of 0 is success; any other code calls onFailed. The result must not be
		// null, since its content is logged first.
		if (result.getResultCode() == 0) {
			// The chosen coupon is cleared only once the order is placed, so it applies to one
			// order only.
			if (UserInfoCouponListModule.chooseCoupon != null) {
				UserInfoCouponListModule.chooseCoupon = null;
			}
			if (orderListener != null) {
				// Reports the cart total, with any coupon already subtracted.
				orderListener.onSuccess(result.getContent(),
						orderSubmitItem.getCart().total);
			}
		} else {
			if (orderListener != null) {
				orderListener.onFailed();
			}
		}
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
