package com.dalrator.sdk.ui.module.yuemei;

import android.content.Context;

import com.dalrator.sdk.ui.module.quanminmianfei.QuanminBoothsModule;

/** 约美's shops (frame type 10113): the booths of the level, a tapped one opening its page (QiPeiMerchantModule). */
public class YuemeiShoppersModule extends QuanminBoothsModule {

	public YuemeiShoppersModule(Context context) {
		super(context);
	}
}
