package com.dalrator.sdk.ui.module.yuemei;

import android.content.Context;

import com.dalrator.sdk.ui.module.lazyboss.LazyBossBuyersOrderListModule;

/** 约美's client side (frame type 10114): the client's appointments and orders, as the buyer's order list. */
public class YuemeiClientModule extends LazyBossBuyersOrderListModule {

	public YuemeiClientModule(Context context) {
		super(context);
	}
}
