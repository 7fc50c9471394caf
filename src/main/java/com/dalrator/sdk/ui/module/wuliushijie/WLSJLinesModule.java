package com.dalrator.sdk.ui.module.wuliushijie;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothListModule;

/**
 * The logistics lines of a level (list layout 77, frame type 10075): the companies that run them,
 * a tapped one opening its page (WLSJBoothDetailsModule).
 */
public class WLSJLinesModule extends LazyBossBoothListModule {

	public WLSJLinesModule(Context context) {
		super(context);
	}

	@Override
	public void showBooth(Merchants booth) {
		WLSJBoothDetailsModule.merchantsId = booth.getId();
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_Wuliushijie_booth_details, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
