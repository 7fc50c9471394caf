package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favorites (flyers, goods and events) as a mosaic; a tap shows the favorite's picture
 * (Type_Favorite_picture, the screen every favorite is kept for).
 */
public class MyFavoriteModule extends MosaicModule {

	public MyFavoriteModule(Context context) {
		super(context);
	}

	@Override
	protected List loadItems() {
		List favorites = new ArrayList();
		favorites.addAll(FavoriteTools.getAllMyFavoriteItems("flyer"));
		favorites.addAll(FavoriteTools.getAllMyFavoriteItems("goods"));
		favorites.addAll(FavoriteTools.getAllMyFavoriteItems("event"));
		return favorites;
	}

	@Override
	protected void open(Item item) {
		MousekeTools.displayNextUi(item.getItemId(), item.getParentId(), SpotLiveEngine.Type_Favorite_picture, "",
				null, SpotLiveEngine.userInfo, context);
	}
}
