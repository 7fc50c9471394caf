package com.dalrator.sdk.ui.module.subsidy.order;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/**
 * Gets each order state read by SubsidyGetOrderStateTask, parsed; null when the reply is no
 * order.
 */
public interface GetOrderStateListener {
	void onGetOrderState(OrderResponseItem orderItem);
}
