/*
 * Turns an order id into the order details screen. One request goes to the single-order address
 * with the id appended. The screen is opened only from the success callback, and only after the
 * parsed order has been stored in the static field that hands it over.
 */
package com.dalrator.sdk.pay;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

/**
 * Opens an order's details screen (10109) from its id: the order is fetched first and handed over
 * through LazyBossOrderDetailsModule.orderClass, as the order scanner does.
 */
public class DalratorOrderManager {
	private static DalratorOrderManager manager;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static DalratorOrderManager getManager() {
		if (manager == null)
			manager = new DalratorOrderManager();
		return manager;
	}

	public void showOrderDetailsModule(final Context context, int orderId) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Forum_CheckSingleOrder + orderId, null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				OrderResponseItem order = OrderResponseItem.getOrderResponseItem(result, null);
				// A reply that does not parse to an order opens nothing, and so does a failed
				// request.
				if (order != null) {
					LazyBossOrderDetailsModule.orderClass = order;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_LazyBoss_Order_Details, "", null,
							SpotLiveEngine.userInfo, context);
				}
			}

			public void onFailed(String reason) {
			}
		});
		task.execute();
	}
}
