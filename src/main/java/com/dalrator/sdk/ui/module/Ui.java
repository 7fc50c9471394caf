package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * Screen openers used from places that hold no context of their own.
 */
public class Ui {

	/**
	 * Opens the product details screen of the goods item with this id over the current activity.
	 */
	public static void showDetailsForShoppingInListOrDetailsQuestLevel(String itemId) {
		Context context = (Context) ActivityStack.getLastReference().get();
		MousekeTools.displayNextUi(Long.valueOf(itemId), null, SpotLiveEngine.FRAME_TYPE_TouchProducts, "", 0l,
				SpotLiveEngine.userInfo, context);
	}
}
