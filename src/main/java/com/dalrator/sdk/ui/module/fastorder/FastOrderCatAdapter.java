/*
 * Shows each goods entry in the shared ShoppingPeople.shoppingPeople shop list as a row with its
 * name, price and a quantity stepper, and writes stepper changes back into the cart. Count and
 * rows are read from that shared list on every call, so the adapter keeps no copy of its own. When
 * a stepper changes, the goods' count is stored and the goods are passed to
 * addFastGoodsToShoppingCart. An optional SortCatListener is then told to sync, and the row's
 * price text is refreshed. A count of zero also redraws the whole list.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopNumPriceInterface;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class FastOrderCatAdapter extends BaseAdapter {

	Context context;
	FastOrderModule.SortCatListener sortCatListener;

	public FastOrderCatAdapter(Context context) {
		this.context = context;
		// Each column is a third of the screen width, so a 1080 px screen gives 360 px. This one
		// params object is shared by the title, price and stepper of every row.
		int parentWidth = SpotliveTabBarRootActivity.getScreenWidth() / 3;
		params = new LinearLayout.LayoutParams(parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
	}

	@Override
	public int getCount() {
		return ShoppingPeople.shoppingPeople.getShops().size();
	}

	@Override
	public Object getItem(int position) {
		return ShoppingPeople.shoppingPeople.getShops().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Every element of the shared shop list must be a Goods, or this cast fails.
		final Goods goods = (Goods) ShoppingPeople.shoppingPeople.getShops().get(position);
		if (convertView == null) {

			holder = new ViewHolder();
			// The layout field is overwritten on each inflation and so only holds the most
			// recently inflated row.
			layout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.fast_order_cat_list_item"), null);
			holder.tvTitle = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_title"));
			holder.price = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_money"));
			holder.numberButton = (ControlNumberButton) layout
					.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_add"));
			holder.tvTitle.setSingleLine();
			holder.price.setSingleLine();

			holder.tvTitle.setTextColor(AppColors.textColor);
			holder.price.setTextColor(AppColors.textColor);
			holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			// Title and price text are four units smaller than the window title size.
			holder.tvTitle.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
			holder.price.setTextSize(DalratorConfSetting.window_title_txtsize - 4);

			holder.tvTitle.setLayoutParams(params);
			holder.price.setLayoutParams(params);
			holder.numberButton.setLayoutParams(params);
			holder.price.setGravity(Gravity.CENTER);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(goods.getGoodsName());
		holder.price.setText(ShoppingPeople.RMB + ShoppingPeople.shoppingPeople.getPriceFromGoods(goods));
		// Count and maximum are set on every bind, so a recycled stepper shows this goods'
		// quantity and is capped by its inventory.
		holder.numberButton.setCount(goods.getGoodsNum());
		holder.numberButton.setMaxNumber(goods.getGoodsInventory());
		// A new listener is attached on each bind, replacing the one from the row's previous
		// goods, and it captures this bind's goods and holder.
		holder.numberButton.setPriceListener(new ShopNumPriceInterface() {

			@Override
			public void setItemTotalPrice() {
				// The count is stored on the goods before it is passed to the cart, so the cart
				// receives the new quantity.
				goods.setGoodsNum(holder.numberButton.getCount());
				ShoppingPeople.shoppingPeople.addFastGoodsToShoppingCart(goods);
				if (sortCatListener != null) {
					sortCatListener.syncGoodsNum();
				}
				holder.price.setText(ShoppingPeople.RMB
						+ ShoppingPeople.shoppingPeople.getPriceFromGoods(goods));
				// Only a drop to zero redraws every row. Other changes update just this row's
				// price text.
				if (holder.numberButton.getCount() == 0)
					notifyDataSetChanged();
			}

			@Override
			public void setAllTotalPrice() {

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView price;
		ControlNumberButton numberButton;
	}

	LinearLayout layout;
	LinearLayout.LayoutParams params;

	/**
	 * Passing null is allowed, because the stepper callback checks the listener before calling it.
	 */
	public void setSortCatListener(FastOrderModule.SortCatListener sortListener) {
		this.sortCatListener = sortListener;
	}
}
