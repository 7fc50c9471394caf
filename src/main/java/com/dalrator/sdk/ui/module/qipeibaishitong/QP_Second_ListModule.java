package com.dalrator.sdk.ui.module.qipeibaishitong;

import android.content.Context;

import com.dalrator.sdk.ui.module.ExplorerModule;

/**
 * The auto parts app's second-level list (list layout 48): the items of a level as ExplorerModule
 * lists them, a tap opening the item's level (such as a booth, QiPeiMerchantModule).
 */
public class QP_Second_ListModule extends ExplorerModule {

	public QP_Second_ListModule(Context context) {
		super(context);
	}
}
