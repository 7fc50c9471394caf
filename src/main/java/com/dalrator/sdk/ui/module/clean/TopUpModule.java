/*
 * Lists the gift cards in SpotLiveEngine.giftCards in a two-line list. Each row shows the card's
 * name, or its sku when the name is null, over its price and credited value. A tap builds a
 * one-unit Goods from the card with getGoods, adds it to the ShoppingPeople cart instance as a
 * single shop, and starts payment. mustLogin is set in the constructor.
 */
package com.dalrator.sdk.ui.module.clean;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tops up the account (frame type 10049): the app's gift cards (SpotLiveEngine.giftCards) with
 * their price and the value they credit; a tapped card is bought as a single goods through
 * ShoppingPeople's order and payment.
 */
public class TopUpModule extends SpotliveModule {

	public TopUpModule(Context context) {
		super(context);
		mustLogin = true;
	}

	/** The goods that buys one gift card: its sku, name, price and currency, once. */
	public static Goods getGoods(GiftCard card) {
		Goods goods = new Goods();
		goods.setGoodsSerialnumber(card.getSku());
		// Falls back to the sku the same way the list rows do.
		goods.setGoodsName(card.getName() == null ? card.getSku() : card.getName());
		goods.setGoodsPrice(card.getPrice());
		goods.setCurrency(card.getCurrency());
		goods.setGoodsNum(1);
		return goods;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// A null engine list becomes an empty one, so both the loop and the empty check below
		// work. The click handler indexes this same final list.
		final List cards = SpotLiveEngine.giftCards == null ? new ArrayList() : SpotLiveEngine.giftCards;
		List rows = new ArrayList();
		for (Object object : cards) {
			GiftCard card = (GiftCard) object;
			Map row = new HashMap();
			row.put("name", card.getName() == null ? card.getSku() : card.getName());
			// Example: price "30" and value 35.0 give ShoppingPeople.RMB followed by "30  到账:
			// 35.0".
			row.put("price", ShoppingPeople.RMB + card.getPrice() + "  到账: " + card.getValue());
			rows.add(row);
		}
		ListView list = new ListView(context);
		list.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "price" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!AvoidDoubleClick.clickAble())
					return;
				ShoppingPeople people = ShoppingPeople.initShoppingInstance(context);
				// position maps straight to cards because this plain ListView has no header rows,
				// and the rows were built one per card in order.
				people.addSingleShopToBuyShops(getGoods((GiftCard) cards.get(position)));
				people.payForGoods(context, null);
			}
		});
		currentLayout.addView(list, params);
		// With no cards, the empty list stays in place and the no-data view is shown with its
		// text.
		if (cards.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无充值卡");
		}
	}
}
