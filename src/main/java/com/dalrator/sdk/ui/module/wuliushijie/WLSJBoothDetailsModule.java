package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;

import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;

/**
 * A logistics company's page (frame type 10076, or a tapped company of WLSJLinesModule): the booth
 * with its lines as products, as MMMerchantsDetailsModule shows it.
 */
public class WLSJBoothDetailsModule extends MMMerchantsDetailsModule {

	public WLSJBoothDetailsModule(Context context) {
		super(context);
	}
}
