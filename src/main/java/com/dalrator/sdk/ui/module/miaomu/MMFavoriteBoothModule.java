package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.module.merchants.FavoriteBoothModule;

/**
 * 苗木's favorite booths (frame type 10108): the list of FavoriteBoothModule, a tapped booth opening
 * the 苗木 booth page.
 */
public class MMFavoriteBoothModule extends FavoriteBoothModule {

	public MMFavoriteBoothModule(Context context) {
		super(context);
	}

	@Override
	public void setListAdapter(BaseBoothListViewAdapter listViewAdapter) {
		listViewAdapter.setTabBarListener(new BaseBoothListViewAdapter.BoothClickListener() {
			public void onBoothClick(Merchants booth) {
				Merchants.showBoothDetailsLikeMM(context, booth);
			}
		});
		super.setListAdapter(listViewAdapter);
	}
}
