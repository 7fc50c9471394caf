/*
 * Toggles the current product's favorite state from the title-bar button, using the module as the
 * listener for both the add and the delete request. A tap is ignored if it comes too soon after
 * the last one, if login is required first, or if an earlier request is still pending; that
 * pending flag stays set until the module's setFavorite callback runs.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

class FavoriteClickListener implements View.OnClickListener {
	
	final ShopDetailsModule module;

	FavoriteClickListener(ShopDetailsModule module) {
		this.module = module;
	}

	@Override
	public void onClick(View view) {
		if (!AvoidDoubleClick.clickAble()) {
			return;
		}
		if (LoginUiActivity.needLoginFromLoginActivity(module.context)) {
			return;
		}
		if(module.isFavoriteRequesting){
			return;
		}else{
			module.isFavoriteRequesting = true;
		}
		if (module.currentShopHasBeFavorite) {
			Item favoriteItemFromItemId = FavoriteTools
					.getFavoriteItemFromItemId(module.transaction.getTransactionId());
			FavoriteTools.sendFavoriteDeleteRequest(favoriteItemFromItemId,
					module.context, module, "goods");
			// Only the delete path clears the favorite flag here. After an add, the flag stays
			// false until setFavorite or spotliveOnResume reads the stored favorites again.
			module.currentShopHasBeFavorite = false;
		} else {
			module.item = FavoriteTools.getItemFromItemId(module.transaction
					.getTransactionId());
			FavoriteTools.sendFavoriteAddRequest(module.item, module.context,
					10012, module, "goods");
		}
	}
	
}
