package com.dalrator.sdk.ui.module.chucheng;

import android.content.Context;

import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;

/**
 * 出城's product release (list layout 111) and edit (frame type 10127, editProduct set by
 * MMProductManagerModule): the release form of LazyBossReleaseProductModule.
 */
public class ChuchengReleaseProductModule extends LazyBossReleaseProductModule {

	public ChuchengReleaseProductModule(Context context) {
		super(context);
	}
}
