package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/** The user's own part of the booth apps. */
public class MyModule {

	/** Opens the products the user released (MMProductManagerModule) over the current screen. */
	public static void gotoMyProductManager() {
		Context context = ActivityStack.getLastReference() == null ? null : ActivityStack.getLastReference().get();
		if (context != null)
			MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MMProductManagerModule, "", null,
					SpotLiveEngine.userInfo, context);
	}
}
