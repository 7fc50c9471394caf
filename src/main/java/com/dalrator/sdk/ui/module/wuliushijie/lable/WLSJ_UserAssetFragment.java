/*
 * Loads the user's goods from one of two server lists, chosen by whether the running app is the
 * shipper app, and shows one text row per goods in a pull-to-refresh list. onCreateView builds the
 * list and starts the first load; a pull, or onResume while the static refreshBids flag is set,
 * reloads through getProducts. Each load replaces products (and, for a driver, bids at the same
 * indexes) together with the adapter's rows, so a row's position indexes both lists. A tap stores
 * the chosen goods, and for a driver his bid, in static fields of the next screen before opening
 * it.
 */
package com.dalrator.sdk.ui.module.wuliushijie.lable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBidding;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBuyerBids;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's goods: those a shipper posted (a tap shows the drivers' bids) or those a driver bid
 * on, with his bid (a tap bids again, in place of that bid). refreshBids, set after a bid or an
 * order, reloads them on resume.
 */
public class WLSJ_UserAssetFragment extends Fragment {

	/**
	 * Static so other screens can set it; onResume clears it before reloading, so one set gives
	 * one reload.
	 */
	public static boolean refreshBids = false;

	RefreshListView listView;
	ArrayAdapter adapter;
	/**
	 * MerchantsProduct items in the same order as the adapter's rows; each load assigns a new list
	 * rather than clearing this one.
	 */
	List products = new ArrayList();
	/** A driver's bids, one for each of products. */
	List bids = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code and returned as the fragment's whole view.
		listView = new RefreshListView(getActivity());
		// Rows are plain strings, starting empty until getProducts fills them.
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getProducts();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows count in the click position. With one header, a tap on the first
				// goods gives 1, which becomes index 0.
				position -= listView.getHeaderViewsCount();
				// Ignores taps on the header or footer, and taps past the current list.
				if (position < 0 || position >= products.size())
					return;
				MerchantsProduct product = (MerchantsProduct) products.get(position);
				int frameType;
				// The role is read again here, with the same check getProducts uses to pick its
				// list.
				if (WuliushijieTools.isHuozhuOnWuliushijie()) {
					// The next screen takes its goods from this static field, so it is set before
					// displayNextUi opens that screen.
					WuliushijieBuyerBids.currentProduct = product;
					frameType = SpotLiveEngine.FRAME_TYPE_WuliushijieBuyerBids;
				} else {
					WuliushijieBidding.currentProduct = product;
					// For a driver, bids is filled in step with products, so the same index gives
					// this goods' bid.
					WuliushijieBidding.currentGoodsBid = (WuliushijieGoodsBid) bids.get(position);
					frameType = SpotLiveEngine.FRAME_TYPE_WuliushijieBidding;
				}
				// frameType chosen above decides which of the two screens opens.
				MousekeTools.displayNextUi(null, null, frameType, "", null, SpotLiveEngine.userInfo, getActivity());
			}
		});
		getProducts();
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when a view exists to fill.
		if (refreshBids && listView != null) {
			refreshBids = false;
			getProducts();
		}
	}

	final void getProducts() {
		// Kept final so the callback parses the response in the same role the URL was chosen for.
		final boolean huozhu = WuliushijieTools.isHuozhuOnWuliushijie();
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(getActivity());
		// Only the first page is requested.
		task.setRequestUrl((huozhu ? DalratorConfSetting.CR_products_from_Release : DalratorConfSetting.CR_bid_products)
				+ "?page=1", null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				// Emptied first so the rows end up matching the new lists exactly.
				adapter.clear();
				if (huozhu) {
					products = MerchantsProduct.getMerchantsProductsFromJsonArray(result);
					for (Object o : products)
						adapter.add(WuliushijieBidding.getGoodsText((MerchantsProduct) o));
				} else {
					products = new ArrayList();
					bids = new ArrayList();
					// getGoodsBids orders bids by price, cheapest first, so the rows follow that
					// order.
					for (Object o : WuliushijieGoodsBid.getGoodsBids(result)) {
						WuliushijieGoodsBid bid = (WuliushijieGoodsBid) o;
						// A bid without goods is left out of both lists, keeping their indexes
						// equal to the row positions.
						if (bid.product == null)
							continue;
						products.add(bid.product);
						bids.add(bid);
						// Two lines per row: the goods text, then the label and the bid's price,
						// name and note.
						adapter.add(WuliushijieBidding.getGoodsText(bid.product) + "\n我的报价: " + bid.getShowText());
					}
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh state once the rows are in.
				listView.onRefreshComplete();
			}

			public void onFailed(String reason) {
				// On failure the earlier rows and lists stay as they were.
				listView.onRefreshComplete();
			}
		});
		// The request runs in the background; the listener above handles its result later.
		task.execute();
	}
}
