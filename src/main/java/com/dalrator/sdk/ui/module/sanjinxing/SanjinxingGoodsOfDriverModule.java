/*
 * Lists, for a logged-in driver, the goods he has bid on, from the first page of CR_bid_products.
 * setAndStart builds a pull-to-refresh list over an ArrayAdapter of text rows and calls getBids.
 * Each successful reply rebuilds bids and the adapter together, in the same order, so row position
 * i and bids.get(i) are the same bid, which the click handler relies on.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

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
 * The goods (passengers' requests) the driver has bid on, with his price; a tap opens the goods.
 */
public class SanjinxingGoodsOfDriverModule extends SpotliveModule {

	/**
	 * The bids shown, in row order; replaced whole on each successful load and only filled inside
	 * onSuccess.
	 */
	List bids = new ArrayList();
	ArrayAdapter adapter;

	public SanjinxingGoodsOfDriverModule(Context context) {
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
				getBids();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows count in the click position, so they are subtracted before indexing
				// bids; a tap on a header or past the end does nothing.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < bids.size())
					MerchantsProduct.showProductDetails(context, ((WuliushijieGoodsBid) bids.get(position)).product);
			}
		});
		getBids();
	}

	final void getBids() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_bid_products + "?page=1", null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				bids = new ArrayList();
				adapter.clear();
				for (Object o : WuliushijieGoodsBid.getGoodsBids(result)) {
					WuliushijieGoodsBid bid = (WuliushijieGoodsBid) o;
					// A bid whose goods are missing goes into neither list, so every row has a
					// product to open.
					if (bid.product == null)
						continue;
					bids.add(bid);
					adapter.add(SanjinxingTools.getTripText(bid.product) + "\n我的报价: " + bid.getShowText());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// An empty reply, or one where every bid lacked its goods, shows the no-data view.
				if (bids.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无竞标");
				} else
					hideNodataLayout();
			}

			// On failure the previous rows stay; only the refresh indicator is stopped.
			public void onFailed(String reason) {
				listView.onRefreshComplete();
			}
		});
		task.execute();
	}
}
