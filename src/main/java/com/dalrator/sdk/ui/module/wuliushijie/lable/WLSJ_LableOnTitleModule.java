package com.dalrator.sdk.ui.module.wuliushijie.lable;

import android.content.Context;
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
			tab.setId(i);
			tab.setText(names[i]);
			tabs.addView(tab);
		}
		currentLayout.addView(tabs);

		assetLayout = new FrameLayout(context);
		assetLayout.setId(View.generateViewId());
		currentLayout.addView(assetLayout, params);
		if (getFragmentManager() != null)
			getFragmentManager().beginTransaction().add(assetLayout.getId(), new WLSJ_UserAssetFragment()).commit();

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
				assetLayout.setVisibility(checkedId == 0 ? View.VISIBLE : View.GONE);
				listView.setVisibility(checkedId == 1 ? View.VISIBLE : View.GONE);
				if (checkedId == 1)
					getOrders();
			}
		});
		tabs.check(hasNewOrder ? 1 : 0);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (hasNewOrder && tabs != null) {
			hasNewOrder = false;
			if (tabs.getCheckedRadioButtonId() == 1)
				getOrders();
			else
				tabs.check(1);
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
