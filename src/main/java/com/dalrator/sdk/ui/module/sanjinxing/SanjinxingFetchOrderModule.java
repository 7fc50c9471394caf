package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.neworder.NormalOrderListModule;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;

import java.util.List;
import java.util.Map;

/**
 * 提单: the user's trip orders, as the seller for a driver and as the buyer for a passenger; a
 * pull reloads them and a tap opens Sanjinxing_OrderDetailsModule.
 */
public class SanjinxingFetchOrderModule extends NormalOrderListModule {

	public SanjinxingFetchOrderModule(Context context) {
		super(context);
		detailsFrame = SpotLiveEngine.FRAME_TYPE_Sanjinxing_Order_Details;
	}

	/** The orders, newest first, seen as the driver's (seller) or the passenger's (buyer). */
	@Override
	protected List readOrders(String orderStr) {
		List orders = super.readOrders(orderStr);
		int role = SanjinxingTools.isDriverInSanjinxing() ? OrderResponseItem.isBooth : OrderResponseItem.isBuyer;
		for (Object o : orders)
			((OrderResponseItem) o).setRole(role);
		OrderResponseItem.insertOrderByCreatTime(orders, true);
		return orders;
	}

	/** One row an order: its trip, then its state, sum and time. */
	@Override
	protected void putRow(Map row, OrderResponseItem order) {
		String trip = order.orderSerialNumber;
		if (order.products != null && order.products.size() > 0)
			trip = SanjinxingTools.getTripText(((ResponseProduct) order.products.get(0)).product).split("\n")[0];
		row.put("title", trip);
		row.put("state", OrderResponseItem.getOrderStateName(order) + "  " + ShoppingPeople.RMB + order.totalDue + "  "
				+ ShopOrder.getStrTime(order.orderDate));
	}
}
