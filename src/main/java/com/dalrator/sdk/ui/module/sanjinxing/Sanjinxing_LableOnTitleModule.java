/*
 * Adds three tabs above the order list of SanjinxingFetchOrderModule. filter, called by the base
 * list, keeps only the orders of currentTab, and a tab change stores the new tab and calls
 * showOrders to apply it.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip orders of SanjinxingFetchOrderModule under tabs on the title: not paid, under way (paid,
 * not finished) and finished.
 */
public class Sanjinxing_LableOnTitleModule extends SanjinxingFetchOrderModule {

	/**
	 * A name's index is its tab number and its RadioButton id, which onCheckedChanged takes as
	 * currentTab.
	 */
	static final String[] tabNames = { "未支付", "进行中", "已完成" };
	int currentTab = 0;

	public Sanjinxing_LableOnTitleModule(Context context) {
		super(context);
	}

	/** The orders of a tab: 0 not paid, 1 paid and under way, 2 finished. */
	public static List getOrdersOfTab(List orders, int tab) {
		if (tab == 0)
			return OrderResponseItem.getOrderItemsNotPay(orders);
		if (tab == 2)
			return OrderResponseItem.getOrderItemsHasComplete(orders);
		// Tab 1 joins the paid orders with those in transit, paid ones first; any tab other than 0
		// or 2 lands here.
		List underWay = new ArrayList(OrderResponseItem.getOrderItemsHasPay(orders));
		underWay.addAll(OrderResponseItem.getOrderItemsTransing(orders));
		return underWay;
	}

	@Override
	protected List filter(List orders) {
		return getOrdersOfTab(orders, currentTab);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		RadioGroup tabs = new RadioGroup(context);
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < tabNames.length; i++) {
			RadioButton tab = new RadioButton(context);
			// Ids 0 to 2 equal the tab numbers, so checkedId is the tab.
			tab.setId(i);
			tab.setText(tabNames[i]);
			tabs.addView(tab);
		}
		tabs.check(currentTab);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currentTab = checkedId;
				showOrders();
			}
		});
		// Index 0 puts the tabs above the list.
		currentLayout.addView(tabs, 0);
	}
}
