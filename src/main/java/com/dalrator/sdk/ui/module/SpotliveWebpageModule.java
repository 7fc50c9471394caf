package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * The web frame: the page of the level's item (its option1, the value the lists open it with) in
 * AnotherWebViewModule's web view, under the item's title.
 */
public class SpotliveWebpageModule extends AnotherWebViewModule {

	public SpotliveWebpageModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		Item item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			DalratorConfSetting.AnotherLink = item.getOption1();
			webTitle = item.getTitle() == null ? "" : item.getTitle();
		}
		super.setAndStart(transaction);
	}
}
