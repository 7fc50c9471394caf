package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.List;

/**
 * Opens the level of one item of a list, the way the item itself opens (Item.displayNextModule).
 */
public class LevelUp {

	public static void levelUp(Context context, List<Item> items, int index) {
		items.get(index).displayNextModule(context);
	}
}
