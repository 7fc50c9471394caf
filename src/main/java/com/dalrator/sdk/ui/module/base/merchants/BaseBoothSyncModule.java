package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.ui.module.base.SpotliveModule;

public class BaseBoothSyncModule extends SpotliveModule {
	public BaseBoothSyncModule(Context context) {
		super(context);
	}
}
