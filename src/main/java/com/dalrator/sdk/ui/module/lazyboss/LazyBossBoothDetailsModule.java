package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;

/**
 * 懒掌柜's booth page opened from a level (frame type 10105): the booth of the level's option8
 * with its products, as MMMerchantsDetailsModule shows it.
 */
public class LazyBossBoothDetailsModule extends MMMerchantsDetailsModule {

	public LazyBossBoothDetailsModule(Context context) {
		super(context);
	}
}
