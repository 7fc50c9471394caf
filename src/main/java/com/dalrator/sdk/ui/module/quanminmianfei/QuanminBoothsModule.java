package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothListModule;

/** 全民免费's booths of a level (list layout 120), a tapped booth opening its page (QiPeiMerchantModule). */
public class QuanminBoothsModule extends LazyBossBoothListModule {

	public QuanminBoothsModule(Context context) {
		super(context);
	}

	@Override
	public void showBooth(Merchants booth) {
		Merchants.showQipeiBoothDetails(context, booth);
	}
}
