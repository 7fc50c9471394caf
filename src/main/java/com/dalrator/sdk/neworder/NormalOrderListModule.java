/*
 * Shows a pull-to-refresh list of orders fetched from the server. setAndStart builds the adapter
 * over rows, hooks up refresh and taps, then starts the first fetch. getOrders runs a
 * SubsidyGetOrdersTask whose callback stores the parsed orders in allOrders and calls showOrders,
 * which filters them into orders and rebuilds rows in the same order. A tap maps the list position
 * back into orders and passes that order to NormalOrderDetailsModule through a static field before
 * opening the details frame. Subclasses change readOrders, filter, putRow or detailsFrame;
 * getOrders and showOrders are final.
 */
package com.dalrator.sdk.neworder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orders of the new products, with their number, sum, state and time; pulling reloads
 * them and a tap opens the order's details (NormalOrderDetailsModule).
 */
public class NormalOrderListModule extends SpotliveModule {
	/**
	 * Every order from the last successful reply; a failed fetch leaves it as it was, so the old
	 * list is shown again.
	 */
	protected List allOrders = new ArrayList();
	/**
	 * The filtered orders on screen; index i here is row i in rows, which the tap handler relies
	 * on.
	 */
	protected List orders = new ArrayList();
	/**
	 * Row maps with "title" and "state" keys; showOrders clears and refills this same list because
	 * the adapter holds it.
	 */
	List rows = new ArrayList();
	/**
	 * Null until setAndStart, so showOrders must not run before it.
	 */
	SimpleAdapter adapter;
	/** The frame a tapped order's details open in. */
	protected int detailsFrame = SpotLiveEngine.FRAME_TYPE_NormalOrderDetails;

	public NormalOrderListModule(Context context) {
		super(context);
		mustLogin = true;
		listView = new RefreshListView(context);
	}

	/** The orders the server sent. */
	protected List readOrders(String orderStr) {
		return OrderResponseItem.getResponseOrders(orderStr);
	}

	/** The orders shown; all of them here. */
	protected List filter(List orders) {
		return orders;
	}

	/** An order's row: its number and sum, then its state (as the buyers' order list names it) and time. */
	protected void putRow(Map row, OrderResponseItem order) {
		row.put("title", order.invoiceNumber + "  " + ShoppingPeople.RMB + order.totalDue);
		row.put("state", LazyBossOrderAdapter.getOrderStateName(order) + "  " + ShopOrder.getStrTime(order.orderDate));
	}

	protected final void getOrders() {
		SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context);
		task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
			public void onSuccess(String orderStr) {
				allOrders = readOrders(orderStr);
				showOrders();
				listView.onRefreshComplete();
			}

			public void onFailed() {
				listView.onRefreshComplete();
				showOrders();
			}
		});
		task.execute();
	}

	protected final void showOrders() {
		orders = filter(allOrders);
		rows.clear();
		for (Object object : orders) {
			Map row = new HashMap();
			putRow(row, (OrderResponseItem) object);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		if (orders.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无订单");
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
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
				// below the list's refresh head
				position -= listView.getHeaderViewsCount();
				// With one header view, a tap at position 1 becomes 0, the first order; a tap on
				// the header itself gives -1 and is ignored.
				if (AvoidDoubleClick.clickAble() && position >= 0 && position < orders.size()) {
					NormalOrderDetailsModule.orderClass = (OrderResponseItem) orders.get(position);
					displayNextLevel(null, null, "" + detailsFrame, "", null);
				}
			}
		});
		currentLayout.addView(listView, params);
		getOrders();
	}
}
