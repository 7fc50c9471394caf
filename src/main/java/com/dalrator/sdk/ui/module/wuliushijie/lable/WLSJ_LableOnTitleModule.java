/*
 * Puts two tabs over the inherited order list: the first holds WLSJ_UserAssetFragment in its own
 * frame, the second the order list, and showTab switches which one is visible. hasNewOrder picks
 * the opening tab and, on resume, forces the orders tab and a reload.
 */
package com.dalrator.sdk.ui.module.wuliushijie.lable;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.neworder.NormalOrderListModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;

/**
 * 物流世界's tabs on the title: the user's goods (WLSJ_UserAssetFragment) and his orders, a tap on
 * one opening WuliushijieOrderDetails. An order just made (hasNewOrder) opens the orders tab again
 * with the new list.
 */
public class WLSJ_LableOnTitleModule extends NormalOrderListModule {

	public static boolean hasNewOrder = false;

	FrameLayout assetLayout;
	RadioGroup tabs;

	public WLSJ_LableOnTitleModule(Context context) {
		super(context);
		detailsFrame = SpotLiveEngine.FRAME_TYPE_WuliushijieOrderDetails;
	}

	/** "暂无订单" only over the orders tab. */
	@Override
	public void showNodataLayout() {
		// The inherited loading may report no orders while the goods tab is in front; this check
		// keeps the empty notice from covering it.
		if (listView.getVisibility() == View.VISIBLE)
			super.showNodataLayout();
	}

	final void showTab(boolean ordersTab) {
		assetLayout.setVisibility(ordersTab ? View.GONE : View.VISIBLE);
		listView.setVisibility(ordersTab ? View.VISIBLE : View.GONE);
		if (!ordersTab)
			hideNodataLayout();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		tabs = new RadioGroup(context);
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		String[] names = { WuliushijieTools.isHuozhuOnWuliushijie() ? "我的货源" : "我的竞价", "我的订单" };
		for (int i = 0; i < names.length; i++) {
			RadioButton tab = new RadioButton(context);
			// Generated ids let the group check and report tabs by id; View.generateViewId needs
			// API 17.
			tab.setId(View.generateViewId());
			tab.setText(names[i]);
			tabs.addView(tab);
		}
		currentLayout.addView(tabs, 0);

		assetLayout = new FrameLayout(context);
		assetLayout.setId(View.generateViewId());
		currentLayout.addView(assetLayout, 1, params);
		FragmentManager manager = getFragmentManager();
		// The fallback cast needs the context to be a FragmentActivity.
		if (manager == null)
			manager = ((FragmentActivity) context).getSupportFragmentManager();
		manager.beginTransaction().add(assetLayout.getId(), new WLSJ_UserAssetFragment()).commit();

		// the orders are loading already (super.setAndStart)
		tabs.check(tabs.getChildAt(hasNewOrder ? 1 : 0).getId());
		showTab(hasNewOrder);
		// The listener is set after the first check, so the opening tab does not trigger a second
		// getOrders.
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean ordersTab = group.indexOfChild(group.findViewById(checkedId)) == 1;
				showTab(ordersTab);
				if (ordersTab)
					getOrders();
			}
		});
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (hasNewOrder && tabs != null) {
			// RadioGroup.check on the already-checked tab fires no change, so that case calls
			// getOrders directly; checking tab 1 instead goes through the listener, which shows
			// the tab and loads.
			hasNewOrder = false;
			if (tabs.getCheckedRadioButtonId() == tabs.getChildAt(1).getId())
				getOrders();
			else
				tabs.check(tabs.getChildAt(1).getId());
		}
	}
}
