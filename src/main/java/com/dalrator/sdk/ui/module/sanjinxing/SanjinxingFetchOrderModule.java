package com.dalrator.sdk.ui.module.sanjinxing;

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
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提单: the user's trip orders, as the seller for a driver and as the buyer for a passenger; a
 * pull reloads them and a tap opens Sanjinxing_OrderDetailsModule.
 */
public class SanjinxingFetchOrderModule extends SpotliveModule {

	List allOrders = new ArrayList();
	List orders = new ArrayList();
	List rows = new ArrayList();
	SimpleAdapter adapter;

	public SanjinxingFetchOrderModule(Context context) {
		super(context);
		mustLogin = true;
	}

	/** The orders shown; all of them here. */
	List filter(List orders) {
		return orders;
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
				displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_Sanjinxing_Order_Details, "", null);
			}
		});
		currentLayout.addView(listView, params);
		getOrders();
	}

	final void getOrders() {
		SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context);
		task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
			public void onSuccess(String orderStr) {
				allOrders = OrderResponseItem.getResponseOrders(orderStr);
				int role = SanjinxingTools.isDriverInSanjinxing() ? OrderResponseItem.isBooth : OrderResponseItem.isBuyer;
				for (Object o : allOrders)
					((OrderResponseItem) o).setRole(role);
				OrderResponseItem.insertOrderByCreatTime(allOrders, true);
				showOrders();
				listView.onRefreshComplete();
			}

			public void onFailed() {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}

	/** One row an order: its trip, then its state, sum and time. */
	final void showOrders() {
		orders = filter(allOrders);
		rows.clear();
		for (Object o : orders) {
			OrderResponseItem order = (OrderResponseItem) o;
			Map row = new HashMap();
			String trip = order.orderSerialNumber;
			if (order.products != null && order.products.size() > 0)
				trip = SanjinxingTools.getTripText(((ResponseProduct) order.products.get(0)).product).split("\n")[0];
			row.put("title", trip);
			row.put("state", OrderResponseItem.getOrderStateName(order) + "  " + ShoppingPeople.RMB + order.totalDue + "  "
					+ ShopOrder.getStrTime(order.orderDate));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		if (orders.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无订单");
		} else
			hideNodataLayout();
	}
}
