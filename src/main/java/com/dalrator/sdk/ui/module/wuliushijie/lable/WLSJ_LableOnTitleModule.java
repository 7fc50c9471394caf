package com.dalrator.sdk.ui.module.wuliushijie.lable;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrdersTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieOrderDetails;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流世界's tabs on the title: the user's goods (WLSJ_UserAssetFragment) and his orders. An order
 * just made (hasNewOrder) opens the orders tab again with the new list.
 */
public class WLSJ_LableOnTitleModule extends SpotliveModule {

	public static boolean hasNewOrder = false;

	FrameLayout assetLayout;
	RadioGroup tabs;
	LazyBossOrderAdapter orderAdapter;
	List orders = new ArrayList();

	public WLSJ_LableOnTitleModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		tabs = new RadioGroup(context);
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		String[] names = { WuliushijieTools.isHuozhuOnWuliushijie() ? "我的货源" : "我的竞价", "我的订单" };
		for (int i = 0; i < names.length; i++) {
			RadioButton tab = new RadioButton(context);
			tab.setId(View.generateViewId());
			tab.setText(names[i]);
			tabs.addView(tab);
		}
		currentLayout.addView(tabs);

		assetLayout = new FrameLayout(context);
		assetLayout.setId(View.generateViewId());
		currentLayout.addView(assetLayout, params);
		FragmentManager manager = getFragmentManager();
		if (manager == null)
			manager = ((FragmentActivity) context).getSupportFragmentManager();
		manager.beginTransaction().add(assetLayout.getId(), new WLSJ_UserAssetFragment()).commit();

		listView = new RefreshListView(context);
		orderAdapter = new LazyBossOrderAdapter(context);
		listView.setAdapter(orderAdapter);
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
				WuliushijieOrderDetails.orderClass = (OrderResponseItem) orders.get(position);
				displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_WuliushijieOrderDetails, "", null);
			}
		});
		currentLayout.addView(listView, params);

		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean ordersTab = group.indexOfChild(group.findViewById(checkedId)) == 1;
				assetLayout.setVisibility(ordersTab ? View.GONE : View.VISIBLE);
				listView.setVisibility(ordersTab ? View.VISIBLE : View.GONE);
				if (ordersTab)
					getOrders();
			}
		});
		tabs.check(tabs.getChildAt(hasNewOrder ? 1 : 0).getId());
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (hasNewOrder && tabs != null) {
			hasNewOrder = false;
			if (tabs.getCheckedRadioButtonId() == tabs.getChildAt(1).getId())
				getOrders();
			else
				tabs.check(tabs.getChildAt(1).getId());
		}
	}

	final void getOrders() {
		SubsidyGetOrdersTask task = new SubsidyGetOrdersTask(context);
		task.setGetSubsidyOrderListener(new SubsidyGetOrdersTask.GetSubsidyOrderListener() {
			public void onSuccess(String orderStr) {
				orders = OrderResponseItem.getResponseOrders(orderStr);
				orderAdapter.setItems(orders);
				orderAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			public void onFailed() {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
