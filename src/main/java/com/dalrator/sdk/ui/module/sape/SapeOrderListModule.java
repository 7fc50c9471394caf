package com.dalrator.sdk.ui.module.sape;

import android.content.Context;

import com.dalrator.sdk.ui.module.lazyboss.LazyBossBuyersOrderListModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;

/** SAPE's orders (frame type 10110, order layout 138): the buyer's order list, opening SAPE's order page. */
public class SapeOrderListModule extends LazyBossBuyersOrderListModule {

	public SapeOrderListModule(Context context) {
		super(context);
	}

	@Override
	protected LazyBossOrderAdapter makeAdapter() {
		return new SapeOrderAdapter(context);
	}
}
