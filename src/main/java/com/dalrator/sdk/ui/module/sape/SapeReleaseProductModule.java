package com.dalrator.sdk.ui.module.sape;

import android.content.Context;

import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;

/**
 * SAPE's product release (list layout 132, operationTag 1) and edit (frame type 10130,
 * operationTag 2, editProduct set by MMProductManagerModule): the release form of
 * LazyBossReleaseProductModule.
 */
public class SapeReleaseProductModule extends LazyBossReleaseProductModule {

	public SapeReleaseProductModule(Context context) {
		super(context);
	}
}
