package com.dalrator.sdk.ui.module.sape;

import android.content.Context;

import com.dalrator.sdk.ui.module.chucheng.ChuchengBoothDetailsModule;

/**
 * SAPE's booth page (Merchants.showBoothDetailsBySpotlayout): the booth page with products, which
 * in SAPE apps shows the products of the booth's first category only.
 */
public class SapeBoothDetailsModule extends ChuchengBoothDetailsModule {

	public SapeBoothDetailsModule(Context context) {
		super(context);
	}
}
