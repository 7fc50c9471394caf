/*
 * Loads the bids on a goods from CR_buyer_bids_product with its id as pid and lists their show
 * texts in a pull-to-refresh list. Subclasses can supply another goods through getProduct and
 * react to a tap through onBidClick. Here a tap hands the goods and the bid to
 * WuliushijieChooseBid through its static fields before moving on.
 */
package com.dalrator.sdk.ui.module.wuliushijie;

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
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drivers' bids on one of the shipper's goods (currentProduct), cheapest first; a tap takes
 * the bid to WuliushijieChooseBid, where the order is made and paid (onBidClick).
 */
public class WuliushijieBuyerBids extends SpotliveModule {

	public static MerchantsProduct currentProduct;

	List bids = new ArrayList();
	ArrayAdapter adapter;

	public WuliushijieBuyerBids(Context context) {
		super(context);
	}

	/** The goods whose bids are shown. */
	protected MerchantsProduct getProduct() {
		return currentProduct;
	}

	/** A tapped bid. */
	protected void onBidClick(WuliushijieGoodsBid bid) {
		// Both fields are filled before displayNextLevel, so they are in place when the next level
		// comes up.
		WuliushijieChooseBid.currentProduct = currentProduct;
		WuliushijieChooseBid.currentBid = bid;
		displayNextLevel(null, null, "" + SpotLiveEngine.FRAME_TYPE_WuliushijieChooseBid, "", null);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setTitle("司机报价");
		// Returning here also skips building the list, so getBids, which calls
		// getProduct().getId(), never runs without a goods.
		if (getProduct() == null)
			return;
		listView = new RefreshListView(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		currentLayout.addView(listView, params);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getBids();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include header rows; the offset and bounds check keep header taps and
				// stale indexes out of bids.
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= bids.size())
					return;
				onBidClick((WuliushijieGoodsBid) bids.get(position));
			}
		});
		getBids();
	}

	final void getBids() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_buyer_bids_product + "?pid=" + getProduct().getId(), null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				// bids is replaced before the adapter is refilled in the same order, keeping row i
				// and bids[i] the same bid.
				bids = WuliushijieGoodsBid.getGoodsBids(result);
				adapter.clear();
				for (Object o : bids)
					adapter.add(((WuliushijieGoodsBid) o).getShowText());
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				if (bids.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无报价");
				} else
					hideNodataLayout();
			}

			public void onFailed(String reason) {
				// A failed load keeps the earlier rows and only stops the refresh indicator.
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
