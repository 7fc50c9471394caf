/*
 * Lists a level's products by category as plain text rows and buys a tapped one at once.
 * setAndStart builds a pull-to-refresh list and calls getProducts. getProducts asks MerchantsTask
 * for the products of the transaction id's category and rebuilds both products and the adapter's
 * strings from the result. A tap maps the row back to products, turns that product into a single
 * Goods of quantity 1, and hands it to ShoppingPeople, which adds it and starts payment.
 */
package com.dalrator.sdk.ui.module.shangchengguanjia;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fees to pay (list layout 87): the level's products (those of its category), each with its
 * price; a tapped one is paid at once as a single goods through ShoppingPeople's order and payment.
 */
public class SCSHPayCostModule extends SpotliveModule {

	/**
	 * Kept parallel to the adapter's strings: adapter row i is products entry i, and the tap
	 * handler relies on that.
	 */
	List products = new ArrayList();
	ArrayAdapter adapter;

	public SCSHPayCostModule(Context context) {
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
				// Header views shift list positions, so they are subtracted first. Taps on a
				// header or beyond the last product do nothing, and so does a tap that
				// AvoidDoubleClick rejects.
				position -= listView.getHeaderViewsCount();
				if (position < 0 || position >= products.size() || !AvoidDoubleClick.clickAble())
					return;
				Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods((MerchantsProduct) products.get(position), null);
				goods.setGoodsNum(1);
				ShoppingPeople people = ShoppingPeople.initShoppingInstance(context);
				people.addSingleShopToBuyShops(goods);
				people.payForGoods(context, null);
			}
		});
		getProducts();
	}

	final void getProducts() {
		MerchantsTask task = new MerchantsTask(context, "" + transaction.getTransactionId(), MerchantsTask.GET_PRODUCT_BY_CATE, "", -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onResult(List<MerchantsProduct> result, String errorCode, int page) {
				listView.onRefreshComplete();
				// A null result is treated as an empty list, so the no-data text shows instead of
				// the old rows.
				products = result == null ? new ArrayList() : new ArrayList(result);
				adapter.clear();
				for (Object o : products)
					adapter.add(((MerchantsProduct) o).getName() + "  " + ShoppingPeople.RMB + ((MerchantsProduct) o).getShowPrice());
				adapter.notifyDataSetChanged();
				if (products.size() == 0) {
					showNodataLayout();
					setNodataDesc("暂无信息");
				} else
					hideNodataLayout();
			}
		});
		task.execute();
	}
}
