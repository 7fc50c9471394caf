/*
 * Lists the products of the categories named in the parent item's option8, with pull-to-refresh,
 * and opens a product's details on tap. setAndStart builds the list over the shared products list
 * and calls getGoods. getGoods runs a GET_PRODUCT MerchantsTask for the transaction id with a
 * categoryIds keyword and refills products in place.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductAdapter;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of a kind picked in the goods directory: the products of the categories the level's
 * option8 names; a pull reloads them and a tap opens the product.
 */
public class SearchGoodsListModule extends SpotliveModule {

	MMMerchantsProductAdapter adapter;
	/**
	 * Handed to the adapter by setProducts and refilled in place rather than replaced, so the
	 * adapter always reads the current contents.
	 */
	List products = new ArrayList();

	public SearchGoodsListModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		listView = new RefreshListView(context);
		currentLayout.addView(listView, params);
		adapter = new MMMerchantsProductAdapter(context);
		adapter.setProducts(products);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are subtracted so the position indexes products; header taps and
				// out-of-range taps do nothing.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < products.size())
					MerchantsProduct.showProductDetails(context, (MerchantsProduct) products.get(position));
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getGoods();
			}
		});
		getGoods();
	}

	final void getGoods() {
		// With no parent item the keyword is empty; otherwise an option8 value V gives the keyword
		// "categoryIds=V".
		String keyword = parentItem == null ? "" : "categoryIds=" + parentItem.getOption8();
		MerchantsTask task = new MerchantsTask(context, "" + transaction.getTransactionId(), MerchantsTask.GET_PRODUCT,
				keyword, -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onResult(List<MerchantsProduct> result, String errorCode, int page) {
				listView.onRefreshComplete();
				// A null result keeps the old rows and no-data state, and only the refresh
				// indicator stops. An empty list instead clears the rows and shows 暂无商品.
				if (result == null)
					return;
				products.clear();
				products.addAll(result);
				adapter.notifyDataSetChanged();
				if (products.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无商品");
				} else
					hideNodataLayout();
			}
		});
		task.execute();
	}
}
