package com.dalrator.sdk.ui.module.xing;

import android.content.Context;

import com.dalrator.sdk.ui.module.wuliushijie.WLSJ_DriversNearByModule;

/** 行's drivers around the user (list layout 76): the nearby list of WLSJ_DriversNearByModule. */
public class XingNearByModule extends WLSJ_DriversNearByModule {

	public XingNearByModule(Context context) {
		super(context);
	}
}
