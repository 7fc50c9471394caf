package com.dalrator.sdk.ui.module.aizhecheng;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeReleaseBoothModule;

/** 爱这城's merchant release (list layout 113): the booth form of SapeReleaseBoothModule. */
public class LoveCityReleaseBoothModule extends SapeReleaseBoothModule {

	public LoveCityReleaseBoothModule(Context context) {
		super(context);
	}
}
