/*
 * Fetches orders through SuyunOperationOrderTask with "tasks" and parses them with
 * OrderResponseItem.getResponseOrders. It keeps only the unallocated ones and replaces both the
 * field and the adapter's list. An empty result shows the no-data layout. Both success and failure
 * end the pull-to-refresh state.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The orders still waiting for a driver (no supportDate yet, not finished), from the orders of the
 * allocation service; a pull reloads them and a tap opens the order.
 */
public class OrderAllocationModule extends SpotliveModule {

	SuyunOrderListAdapter listAdapter;
	/**
	 * Starts empty so the adapter has a list before the first reply.
	 */
	List orders = new ArrayList();

	public OrderAllocationModule(Context context) {
		super(context);
	}

	/** Keeps the orders without a driver that are not finished. */
	public static List getOrdersToAllocate(List orders) {
		List result = new ArrayList();
		for (Iterator it = orders.iterator(); it.hasNext();) {
			OrderResponseItem order = (OrderResponseItem) it.next();
			// For example, an order with supportDate 0 and any status other than complete is kept.
			// One with a positive supportDate is dropped.
			if (order.supportDate <= 0 && order.serviceStatus != OrderResponseItem.complete)
				result.add(order);
		}
		return result;
	}

	@Override
	public void setAndStart(AyTransaction t) {
		this.transaction = t;
		setTitle("订单分配");
		listView = new RefreshListView(context);
		currentLayout.addView(listView, params);
		listAdapter = new SuyunOrderListAdapter(context);
		listAdapter.setOrderList(orders);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getOrders();
			}
		});
		// The first load runs at start, without waiting for a pull.
		getOrders();
	}

	final void getOrders() {
		SuyunOperationOrderTask task = new SuyunOperationOrderTask(context, null, "tasks", null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				orders = getOrdersToAllocate(OrderResponseItem.getResponseOrders(result));
				listAdapter.setOrderList(orders);
				listAdapter.notifyDataSetChanged();
				if (orders.size() == 0) {
					showNodataLayout();
					// The no-data text is set after the layout is shown, and only when there are
					// no orders.
					setNodataDesc("暂无待分配订单");
				} else
					hideNodataLayout();
				// Called on every completion, including the first load, which was not started by a
				// pull.
				listView.onRefreshComplete();
			}

			public void onFailed(String reason) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
