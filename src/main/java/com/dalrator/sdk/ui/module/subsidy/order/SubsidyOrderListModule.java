package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.neworder.NormalOrderListModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's tyre orders in the state chosen in the user info (currentShowState): to pay, paid,
 * delivered or cancelled; any other state shows them all. A tap opens SubsidyOrderDetails.
 */
public class SubsidyOrderListModule extends NormalOrderListModule {

	public static final int ORDER_STATE_ALL = 0;
	public static final int ORDER_STATE_WAIT_PAY = 1;
	public static final int ORDER_STATE_HAS_PAY = 2;
	public static final int ORDER_STATE_HAS_POST = 3;
	public static final int ORDER_STATE_CANCLE = 4;

	public static int currentShowState = ORDER_STATE_ALL;

	public SubsidyOrderListModule(Context context) {
		super(context);
		detailsFrame = SpotLiveEngine.FRAME_TYPE_SubsidyOrderDetails;
	}

	/** The orders in the given state, with OrderResponseItem's filters. */
	public static List getOrdersOfState(List orders, int state) {
		switch (state) {
		case ORDER_STATE_WAIT_PAY:
			return OrderResponseItem.getOrderItemsNotPay(orders);
		case ORDER_STATE_HAS_PAY:
			return OrderResponseItem.getOrderItemsHasPay(orders);
		case ORDER_STATE_HAS_POST:
			return OrderResponseItem.getOrderItemsTransing(orders);
		case ORDER_STATE_CANCLE:
			List cancelled = new ArrayList();
			for (Object o : orders)
				if (((OrderResponseItem) o).orderStatus == OrderResponseItem.orderStatus_cancel)
					cancelled.add(o);
			return cancelled;
		default:
			return orders;
		}
	}

	@Override
	protected List filter(List orders) {
		return getOrdersOfState(orders, currentShowState);
	}
}
