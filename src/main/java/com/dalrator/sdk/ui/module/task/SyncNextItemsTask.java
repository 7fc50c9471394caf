package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * Reads only the items right under an item (SyncNextLevelTask one level deep).
 */
public class SyncNextItemsTask extends SyncNextLevelTask {

	public SyncNextItemsTask(Context context, Item item) {
		super(context, item, 1);
	}
}
