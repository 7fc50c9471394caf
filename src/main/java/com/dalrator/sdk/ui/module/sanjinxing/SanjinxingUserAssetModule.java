/*
 * Lists, for a logged-in user, the products he released, from the first page of
 * CR_products_from_Release, each shown as trip text. A pull reloads the list. A tap stores the
 * product in Sanjinxing_BuyerBidsModule.currentProduct and opens that level, which reads the field
 * when it starts. products and the adapter are rebuilt together, so a row position indexes
 * products.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user has released (his trips or requests); a tap shows the bids on it
 * (Sanjinxing_BuyerBidsModule).
 */
public class SanjinxingUserAssetModule extends SpotliveModule {

	/**
	 * In row order of the list; replaced on each successful load.
	 */
	List products = new ArrayList();
	ArrayAdapter adapter;

	public SanjinxingUserAssetModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new RefreshListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		currentLayout.addView(listView, params);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getProducts();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are counted in the position and subtracted; a tap outside the data
				// rows does nothing.
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= products.size())
					return;
				// Must be set before displayNextLevel, because the bids page reads it when it
				// starts and clears it when recycled.
				Sanjinxing_BuyerBidsModule.currentProduct = (MerchantsProduct) products.get(position);
				displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_Sanjinxing_BuyerBidsModule, "", null);
			}
		});
		getProducts();
	}

	final void getProducts() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_products_from_Release + "?page=1", null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				products = MerchantsProduct.getMerchantsProductsFromJsonArray(result);
				adapter.clear();
				for (Object o : products)
					adapter.add(SanjinxingTools.getTripText((MerchantsProduct) o));
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// An empty reply shows the no-data view instead of an empty list.
				if (products.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无发布");
				} else
					hideNodataLayout();
			}

			// On failure the previous rows stay shown.
			public void onFailed(String reason) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
