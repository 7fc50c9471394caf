/*
 * Shows the picture of one favourite item full-size with the title hidden. The item id comes from
 * the user preferences under "itemId", with 0 when the key is absent, and FavoriteTools finds the
 * item. Its image is loaded into the image view created in the constructor, keyed by the parent
 * item, the item's time and a favourite-size image state.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

public class ShowFavoritePictureModule extends SpotliveModule {
	public ShowFavoritePictureModule(Context context) {
		super(context);
		spotliveImageView = new SpotliveImageView(context);
	}

	public void clearChildMemery() {
		super.clearChildMemery();
		// Adds the image view to allViewsInLayout after the superclass cleanup has run.
		allViewsInLayout.add(spotliveImageView);
	}

	@Override
	public void setAndStart(AyTransaction Transaction) {
		hideTitle();
		SpotliveImageView spotliveImageView = this.spotliveImageView;
		currentLayout.addView(spotliveImageView, params);
		Item item = FavoriteTools.getItemFromItemId(SpotLiveEngine.userInfo
				.getLong("itemId", 0));
		PostImageState pis = MousekeTools.getImagePis("" + item.getItemId(), "0",
				DalratorConfSetting.backGroundImageSize, "favorite", "0_0");
		String imageIdentify = MousekeTools.makeImageUrl(this.parentItem,
				item.getTime(), pis);
		spotliveImageView.setImageUrl(item.getImage(),
				imageIdentify, pis, null,
				DalratorConfSetting.defaultFallbackResource);
	}

	SpotliveImageView spotliveImageView;
}
