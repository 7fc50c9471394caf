package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeReleaseBoothModule;

/**
 * 懒掌柜's booth release (list layout 61): the booth form of SapeReleaseBoothModule, which keeps the
 * user's booth in its local cache.
 */
public class LazyBossReleaseBoothModule extends SapeReleaseBoothModule {

	public LazyBossReleaseBoothModule(Context context) {
		super(context);
	}

	/** Forgets the cached booth of the user, as on logout. */
	public static void clearLazyBossBoothsInfo(Context context) {
		clearSapeBoothsInfo(context);
	}
}
