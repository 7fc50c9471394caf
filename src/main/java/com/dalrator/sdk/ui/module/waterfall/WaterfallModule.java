package com.dalrator.sdk.ui.module.waterfall;

import android.content.Context;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * The waterfall list (list theme 16): the level's items as pictures with their titles in two
 * columns; a tap opens the item's own screen.
 */
public class WaterfallModule extends PhotoAlbumModule {

	public WaterfallModule(Context context) {
		super(context);
		columns = 2;
		showTitles = true;
	}

	@Override
	protected void onPictureClick(int position) {
		((Item) items.get(position)).displayNextModule(context);
	}
}
