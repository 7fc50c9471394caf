package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeReleaseBoothModule;

/**
 * 苗木's merchant release: the booth form of SapeReleaseBoothModule, which keeps the user's booth
 * in its local cache.
 */
public class MMReleaseMerchantsModule extends SapeReleaseBoothModule {

	public MMReleaseMerchantsModule(Context context) {
		super(context);
	}

	/** Forgets the cached booth of the user, as on logout. */
	public static void clearMMMerchantsInfo(Context context) {
		clearSapeBoothsInfo(context);
	}
}
