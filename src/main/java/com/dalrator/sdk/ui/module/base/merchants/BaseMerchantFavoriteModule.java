package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;

import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.List;

/**
 * A booth's screen that the user can keep as a favorite. The user's favorite booths are one
 * collection on the server (their ids, comma-separated); getCollections reads whether
 * currentBooth is among them and favoriteProduct adds or takes it out. favoriteRequestComeBack is
 * false while a request is out. The subclass draws the state.
 */
public abstract class BaseMerchantFavoriteModule extends SpotliveModule {
	protected Merchants currentBooth;
	protected String selectIcon = "R.drawable.favorite_shop_click";
	protected String unselectIcon = "R.drawable.favorite_shop_icon";
	protected boolean favoriteRequestComeBack = true;
	String favoriteIds = "";
	boolean isFavorite;
	boolean collectionsLoaded;

	public BaseMerchantFavoriteModule(Context context) {
		super(context);
	}

	protected abstract void favoriteViewSetSuccessView();

	protected abstract void favoriteViewResetView();

	/** The ids with id added, or taken out when it is there already. */
	static String toggleId(String ids, String id) {
		StringBuilder sb = new StringBuilder();
		boolean found = false;
		for (String one : ids.split(",")) {
			if (one.trim().length() == 0)
				continue;
			if (one.trim().equals(id)) {
				found = true;
				continue;
			}
			sb.append(sb.length() == 0 ? "" : ",").append(one.trim());
		}
		if (!found)
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		return sb.toString();
	}

	static boolean containsId(String ids, String id) {
		for (String one : ids.split(","))
			if (one.trim().equals(id))
				return true;
		return false;
	}

	final void showFavoriteState() {
		isFavorite = currentBooth != null && containsId(favoriteIds, currentBooth.getId());
		if (isFavorite)
			favoriteViewSetSuccessView();
		else
			favoriteViewResetView();
	}

	/** Reads the user's favorite booths and shows whether currentBooth is one. */
	protected void getCollections() {
		CollectionOperator operator = new CollectionOperator(context);
		operator.hideDialog(true);
		operator.getResponse(context, new CollectionOperator.CollectionResultListener() {
			public void onSuccess(String response) {
				List collections = ShunfengcheCollection.getShunfengcheCollections(response);
				collectionsLoaded = true;
				for (int i = 0; i < collections.size(); i++) {
					ShunfengcheCollection c = (ShunfengcheCollection) collections.get(i);
					if (c.isLazyBossBoothFavoriteCollection())
						favoriteIds = c.getValue();
				}
				showFavoriteState();
			}

			public void onFailed(String result) {
			}
		});
	}

	/**
	 * Adds currentBooth to the favorite booths, or takes it out. Until the saved favorites have
	 * been read, a tap reads them instead, so the write never drops the other favorites.
	 */
	protected void favoriteProduct() {
		if (currentBooth == null)
			return;
		if (!collectionsLoaded) {
			getCollections();
			return;
		}
		final String newIds = toggleId(favoriteIds, currentBooth.getId());
		List collections = new java.util.ArrayList();
		collections.add(ShunfengcheCollection.getLazyBossBoothFavoriteCollection(newIds, "write"));
		favoriteRequestComeBack = false;
		new CollectionOperator(context).sendRequest(ShunfengcheCollection.getEntity(collections), "write",
				new CollectionOperator.CollectionResultListener() {
					public void onSuccess(String response) {
						favoriteRequestComeBack = true;
						favoriteIds = newIds;
						showFavoriteState();
					}

					public void onFailed(String result) {
						favoriteRequestComeBack = true;
					}
				});
	}
}
