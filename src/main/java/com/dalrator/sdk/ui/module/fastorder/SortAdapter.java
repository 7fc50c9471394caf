/*
 * Feeds the fast-order list. allList holds every product, with each category's products next to
 * one another, and menuList holds the categories, whose item ids match the products' parent ids. A
 * row shows its category title only where the parent id differs from the row above. The row's
 * number button writes the chosen count into the ShoppingPeople cart and calls the listener's
 * updateUi. As the list's scroll listener, it refills the pinned header for the first visible row
 * and calls sortAdapterSelect when the top row's category changes.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopNumPriceInterface;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of every category of the fast order, one after another, each category's first
 * row under its title; a row's number button puts the product into the cart. Scrolling keeps the
 * pinned title and the category column on the category of the top row.
 */
public class SortAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	Context context;
	List menuList = new ArrayList();
	List allList = new ArrayList();
	/**
	 * Receives updateUi after a cart change and sortAdapterSelect when the top category changes.
	 * It may be null, and every call checks for that.
	 */
	FastOrderModule.SortAdapterListener listener;
	boolean scrolling;
	/**
	 * Category of the last top row reported. Null makes the next onScroll report again.
	 */
	Long lastSection;

	public SortAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The lists are kept as given. After changing them, call notifyDataChanged.
	 */
	public void setList(List menuList, List allList) {
		this.menuList = menuList;
		this.allList = allList;
	}

	public void setSortAdapterListener(FastOrderModule.SortAdapterListener listener) {
		this.listener = listener;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public void notifyDataChanged() {
		// Clearing lastSection makes the next scroll report the top category, even when it matches
		// the old one.
		lastSection = null;
		notifyDataSetChanged();
	}

	/** The counts in the rows follow the cart again. */
	public void notifyOnlyNum() {
		// Unlike notifyDataChanged, this keeps lastSection, so the category column is not selected
		// again.
		notifyDataSetChanged();
	}

	/** The row of the first product of the category, 0 when it has none. */
	public int getPositionForSection(Long categoryId) {
		// A linear scan for the first product with this parent id, which is where the category
		// starts when its products are contiguous. With parents [5,5,8,8], id 8 gives 2, and an id
		// with no products gives 0.
		for (int i = 0; i < allList.size(); i++) {
			if (((Item) allList.get(i)).getParentId().longValue() == categoryId.longValue())
				return i;
		}
		return 0;
	}

	/**
	 * Returns the title of the category with this id, or "" when menuList lacks it, which leaves
	 * the row's title blank.
	 */
	String sectionTitle(Long categoryId) {
		for (int i = 0; i < menuList.size(); i++) {
			Item menu = (Item) menuList.get(i);
			if (menu.getItemId().longValue() == categoryId.longValue())
				return menu.getTitle();
		}
		return "";
	}

	boolean isSectionStart(int position) {
		// With parents [5,5,8], rows 0 and 2 start sections and row 1 does not. equals compares
		// the Long values, where == on the objects would compare references.
		return position == 0 || !((Item) allList.get(position - 1)).getParentId()
				.equals(((Item) allList.get(position)).getParentId());
	}

	public int getCount() {
		return allList.size();
	}

	public Object getItem(int position) {
		return allList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the section title at child 0 and the item layout at child
		// 1, so only new rows build them.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(sectionView());
			row.addView(View.inflate(context, ResourceIndex.getResourceId("R.layout.fast_order_cat_list_item"), null));
		}
		final Item item = (Item) allList.get(position);
		TextView section = (TextView) row.getChildAt(0);
		// Visibility is set on every bind because the row may come from a position with a
		// different section state.
		section.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
		section.setText(sectionTitle(item.getParentId()));
		// The rows read and write the cart instance held in ShoppingPeople's static field.
		final ShoppingPeople people = ShoppingPeople.shoppingPeople;
		((TextView) row.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_title"))).setText(item.getTitle());
		((TextView) row.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_money")))
				.setText(ShoppingPeople.RMB + item.getOption9());
		final ControlNumberButton button = (ControlNumberButton) row
				.findViewById(ResourceIndex.getResourceId("R.id.fast_order_cat_item_add"));
		// Count and maximum come from the cart and the item's stock on every bind, so a recycled
		// button shows this product's values.
		button.setCount(people.getCountWithItemFromShops(item));
		button.setMaxNumber(people.getFastOrderItemKucun(item));
		// The listener is replaced on each bind, so it always refers to this row's item. On
		// setItemTotalPrice the item's goods gets the button's current count, so the cart holds
		// the count itself, not a step up or down.
		button.setPriceListener(new ShopNumPriceInterface() {
			public void setItemTotalPrice() {
				Goods goods = people.getGoodsNoAttrWithItem(item);
				goods.setGoodsNum(button.getCount());
				people.addFastGoodsToShoppingCart(goods);
				if (listener != null)
					listener.updateUi();
			}

			public void setAllTotalPrice() {
			}
		});
		return row;
	}

	TextView sectionView() {
		TextView tv = new TextView(context);
		// Padding is one sixth of the title height with integer division, e.g. 6 pixels on each
		// side when title_height is 37.
		int pad = DalratorConfSetting.title_height / 6;
		tv.setPadding(pad, pad, pad, pad);
		tv.setBackgroundColor(AppTitleColors.LIGHT_GREY);
		tv.setTextColor(AppTitleColors.MID_GREY);
		return tv;
	}

	public void configurePinnedHeader(View header, int position) {
		LinearLayout layout = (LinearLayout) header;
		// The pinned header gets its title view on first use and reuses it afterwards.
		if (layout.getChildCount() == 0)
			layout.addView(sectionView());
		((TextView) layout.getChildAt(0)).setText(sectionTitle(((Item) allList.get(position)).getParentId()));
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing happens for an empty list or a first-visible index outside allList.
		if (allList.size() == 0 || firstVisibleItem >= allList.size())
			return;
		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		Long section = ((Item) allList.get(firstVisibleItem)).getParentId();
		// Reports only on a change of category. If rows 0 to 3 are in category 5 and row 4 is in
		// category 8, scrolling reports 5 once, then 8 when row 4 reaches the top.
		if (!section.equals(lastSection)) {
			lastSection = section;
			if (listener != null)
				listener.sortAdapterSelect(section);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both count as scrolling; only the idle state clears the
		// flag.
		scrolling = scrollState != SCROLL_STATE_IDLE;
	}
}
