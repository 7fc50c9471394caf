package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's tyre orders in the state chosen in the user info (currentShowState): to pay, paid,
 * delivered or cancelled; any other state shows them all. A tap opens SubsidyOrderDetails.
 */
public class SubsidyOrderListModule extends SpotliveModule {

	public static final int ORDER_STATE_ALL = 0;
	public static final int ORDER_STATE_WAIT_PAY = 1;
	public static final int ORDER_STATE_HAS_PAY = 2;
	public static final int ORDER_STATE_HAS_POST = 3;
	public static final int ORDER_STATE_CANCLE = 4;

	public static int currentShowState = ORDER_STATE_ALL;

	List orders = new ArrayList();
	List rows = new ArrayList();
	SimpleAdapter adapter;

	public SubsidyOrderListModule(Context context) {
		super(context);
		mustLogin = true;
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
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new RefreshListView(context);
		adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "state" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getOrders();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= orders.size())
					return;
				NormalOrderDetailsModule.orderClass = (OrderResponseItem) orders.get(position);
				displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_SubsidyOrderDetails, "", null);
			}
		});
		currentLayout.addView(listView, params);
		getOrders();
	}

	final void getOrders() {
		SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context);
		task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
			public void onSuccess(String orderStr) {
				orders = getOrdersOfState(OrderResponseItem.getResponseOrders(orderStr), currentShowState);
				rows.clear();
				for (Object o : orders) {
					OrderResponseItem order = (OrderResponseItem) o;
					Map row = new HashMap();
					row.put("title", order.invoiceNumber + "  " + ShoppingPeople.RMB + order.totalDue);
					row.put("state", OrderResponseItem.getOrderStateName(order) + "  " + ShopOrder.getStrTime(order.orderDate));
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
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
		if (orders.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无订单");
		}
	}
}
