package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

/** The booth's orders (order layout 80), seen from the booth: the order list of LazyBossBuyersOrderListModule. */
public class LazyBossMerchantsOrderModule extends LazyBossBuyersOrderListModule {

	public LazyBossMerchantsOrderModule(Context context) {
		super(context);
	}

	@Override
	protected int getRole() {
		return OrderResponseItem.isBooth;
	}
}
