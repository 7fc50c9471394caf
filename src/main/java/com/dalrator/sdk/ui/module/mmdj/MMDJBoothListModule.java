package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothListModule;

/** The booths of a level (booth layout 53), a tapped booth opening the 苗木 booth page. */
public class MMDJBoothListModule extends LazyBossBoothListModule {

	public MMDJBoothListModule(Context context) {
		super(context);
	}

	@Override
	public void showBooth(Merchants booth) {
		Merchants.showBoothDetailsLikeMM(context, booth);
	}
}
