package com.dalrator.sdk.pay;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.paymoduleitem.CartItem;
import com.dalrator.sdk.pay.paymoduleitem.GoodItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart split by booth: each booth's name above its goods. Choosing, the sum with
 * postage, deleting and paying work as in ShoppingCartModule, over the goods chosen in all booths.
 */
public class CartSpitByBoothModule extends ShoppingCartModule {
	/** A booth name, or {GoodItemAdapter, position} for one goods of that booth. */
	List rows = new ArrayList();
	List boothAdapters = new ArrayList();
	BaseAdapter boothAdapter;

	public CartSpitByBoothModule(Context context) {
		super(context);
	}

	final void initRows() {
		rows.clear();
		boothAdapters.clear();
		for (Object object : ShoppingPeople.shoppingPeople.initCartItemList()) {
			CartItem cartItem = (CartItem) object;
			GoodItemAdapter goodsAdapter = new GoodItemAdapter(context, cartItem.goodsList);
			goodsAdapter.setGoodItemListener(goodItemListener);
			boothAdapters.add(goodsAdapter);
			rows.add(cartItem.boothName);
			for (int i = 0; i < cartItem.goodsList.size(); i++)
				rows.add(new Object[] { goodsAdapter, i });
		}
	}

	/** What all booths have chosen, and its sum. */
	final void updateChoose() {
		chooseItems.clear();
		for (Object adapter : boothAdapters)
			chooseItems.addAll(((GoodItemAdapter) adapter).getChooseItems());
		totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems);
		sendUpdatePrice();
	}

	GoodItemAdapter.GoodItemListener goodItemListener = new GoodItemAdapter.GoodItemListener() {
		public void checkChoose(List chooseItems) {
			updateChoose();
			boothAdapter.notifyDataSetChanged();
		}

		public void update(List chooseItems) {
			checkChoose(chooseItems);
		}

		public void deleteItem(Goods goods) {
			ShoppingPeople.shoppingPeople.deleteGoodsFromShoppingCart(goods);
			cartAdapter.notifyChanged();
		}
	};

	@Override
	public void setAndStart(AyTransaction level) {
		super.setAndStart(level);
		boothAdapter = new BaseAdapter() {
			public int getCount() {
				return rows.size();
			}

			public Object getItem(int position) {
				return rows.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public int getViewTypeCount() {
				return 2;
			}

			public int getItemViewType(int position) {
				return rows.get(position) instanceof String ? 0 : 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Object row = rows.get(position);
				if (row instanceof String) {
					TextView booth = convertView == null ? new TextView(context) : (TextView) convertView;
					booth.setText((String) row);
					booth.setTextColor(Color.DKGRAY);
					booth.setPadding(20, 10, 20, 10);
					return booth;
				}
				Object[] goods = (Object[]) row;
				return ((GoodItemAdapter) goods[0]).getView((Integer) goods[1], convertView, parent);
			}
		};
		// The whole cart's adapter tells of every change to the cart (check all, delete, resume).
		cartAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				initRows();
				updateChoose();
				boothAdapter.notifyDataSetChanged();
			}
		});
		initRows();
		shopListView.setAdapter(boothAdapter);
	}
}
