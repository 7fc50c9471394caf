package com.dalrator.sdk.ui.module.jdshop;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.lable.LableModule;

/**
 * The labels on the title (list theme 28): the level's children as the tab strip of LableModule,
 * standing in the title's place at the top of the screen, each tab showing its child's screen.
 */
public class LableOnTitleModule extends LableModule {

	public LableOnTitleModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		hideTitle();
	}
}
