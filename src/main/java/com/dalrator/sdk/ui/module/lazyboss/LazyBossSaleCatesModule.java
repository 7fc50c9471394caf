/*
 * Builds a category product screen on BaseCategoryProductModule. setAndStart adds a
 * pull-to-refresh list to currentLayout, attaches a LazyBossAttrProductAdapter over showProducts
 * and starts the first product load. Pulling down fetches products for categoryIds again and
 * replaces the list, while load-more fetches nothing.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.MerchantsData;
import com.dalrator.sdk.tools.merchants.MerchantsDataListener;
import com.dalrator.sdk.tools.merchants.MerchantsProducts;
import com.dalrator.sdk.ui.module.base.merchants.BaseCategoryProductModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;

public class LazyBossSaleCatesModule extends BaseCategoryProductModule {

	private LazyBossAttrProductAdapter lbProductAdapter;

	public LazyBossSaleCatesModule(Context context) {
		super(context);
	}

	@Override
	public void notifyAdapter() {
		// Hands the current showProducts reference to the adapter, then redraws.
		lbProductAdapter.setProducts(showProducts);
		lbProductAdapter.notifyDataSetChanged();
	}

	@Override
	public void resetCategoryIds() {
	}

	@Override
	public void setAndStart(AyTransaction t) {
		super.setAndStart(t);
		// The layout and adapter are built before the first load is started.
		initMainLayout();
		getProducts(false, null);
	}

	private void initMainLayout() {
		initRefreshListView();
		currentLayout.addView(refreshLayout, params);
		lbProductAdapter = new LazyBossAttrProductAdapter(context);
		lbProductAdapter.setProducts(showProducts);
		// The cart listener is empty, so quantity changes update the cart with no further effect
		// on this screen.
		lbProductAdapter
				.setShoppingCatListener(new LazyBossProductFragment.LazyBossShoppingCatListener() {

					@Override
					public void onUpdateCate() {
					}
				});
		pullableListView.setAdapter(lbProductAdapter);
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.personal_space"), null);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

						final ArrayList iCates = new ArrayList();
						// Square brackets are stripped from the category id string, so "[12]"
						// becomes "12", and the result is sent as the single category.
						iCates.add(categoryIds.replaceAll("[\\[\\]]", ""));
						MerchantsTask aTask = new MerchantsTask(context,
								MerchantsTask.GET_PRODUCT_BY_CATE, -1, iCates);
						aTask.setMerchantsDataListener(new MerchantsDataListener() {

							@Override
							public void dataHandler(MerchantsData result) {
								// A null result leaves the current list as it is.
								if (result == null)
									return;
								MerchantsProducts pr = (MerchantsProducts) result;
								showProducts.clear();
								showProducts.addAll(pr.products);
								notifyAdapter();
							}
						});
						aTask.executeFirst(taskTag);
						// The refresh header is closed right after the task starts, not when its
						// result arrives.
						pullToRefreshLayout.refreshFinish(0);
					}

					// Load-more only closes the footer state.
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				});
		pullableListView = (PullableListView) findViewById(
				refreshLayout,
				ResourceIndex.getResourceId("R.id.personal_space_listview"));

		pullableListView.setDividerHeight(1);

	}

}
