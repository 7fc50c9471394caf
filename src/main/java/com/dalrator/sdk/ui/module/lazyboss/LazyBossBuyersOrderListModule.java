package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.view.RefreshListView;

/**
 * The buyer's orders (order layout 79): each with its number, sum, time, state and goods; pulling
 * reloads them and a tap opens the order's details. The booth's and the carrier's order lists
 * show the same orders from their side (getRole).
 */
public class LazyBossBuyersOrderListModule extends SpotliveModule {

	LazyBossOrderAdapter orderAdapter;

	public LazyBossBuyersOrderListModule(Context context) {
		super(context);
		mustLogin = true;
	}

	/** The side the orders are seen from (OrderResponseItem.isBuyer, isBooth, isLogistics). */
	protected int getRole() {
		return OrderResponseItem.isBuyer;
	}

	protected LazyBossOrderAdapter makeAdapter() {
		return new LazyBossOrderAdapter(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new RefreshListView(context);
		orderAdapter = makeAdapter();
		orderAdapter.setRole(getRole());
		listView.setAdapter(orderAdapter);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getOrders();
			}
		});
		currentLayout.addView(listView, params);
		getOrders();
	}

	final void getOrders() {
		SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context);
		task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
			public void onSuccess(String orderStr) {
				orderAdapter.setItems(OrderResponseItem.getResponseOrders(orderStr));
				orderAdapter.notifyDataSetChanged();
				afterGetOrders();
			}

			public void onFailed() {
				afterGetOrders();
			}
		});
		task.execute();
	}

	final void afterGetOrders() {
		listView.onRefreshComplete();
		if (orderAdapter.getCount() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无订单");
		}
	}
}
