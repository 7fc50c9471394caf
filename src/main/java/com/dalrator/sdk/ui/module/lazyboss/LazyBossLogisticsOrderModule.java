package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/** The carrier's orders (order layout 82), seen from the carrier: the order list of LazyBossBuyersOrderListModule. */
public class LazyBossLogisticsOrderModule extends LazyBossBuyersOrderListModule {

	public LazyBossLogisticsOrderModule(Context context) {
		super(context);
	}

	@Override
	protected int getRole() {
		return OrderResponseItem.isLogistics;
	}
}
