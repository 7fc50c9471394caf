package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.List;

/**
 * Opens the level of one item of a list, with the item's own type, option1 and layout.
 */
public class LevelUp {

	public static void levelUp(Context context, List<Item> items, int index) {
		Item item = items.get(index);
		MousekeTools.displayNextUi(item.getItemId(), item.getParentId(), Integer.parseInt(item.getType()),
				item.getOption1(), item.getSpotLayout(), SpotLiveEngine.userInfo, context);
	}
}
