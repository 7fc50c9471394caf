/*
 * Builds a two-pane quick-order screen: a narrow category list on the left, a pinned-header list
 * of every item under those categories on the right, a cat panel, a total label and a submit
 * button. setAndStart inflates the layout, wires the listeners and loads data through initList,
 * then sets the total; updateList reloads the data and spotliveOnResume refreshes the counts. Cart
 * contents live in the shared ShoppingPeople.shoppingPeople instance. Every change made through
 * the cat panel or the item list is therefore followed by adapter notifications and
 * updateTotalMoney. The two listener fields let the adapters call back into this module to keep
 * the selection, counts and total in step.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatBtnFirst;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class FastOrderModule extends SpotliveModule {

	private RelativeLayout mainLayout;
	/**
	 * Top-level categories for the transaction; an index here matches a row in menuListView and
	 * the value returned by getPositionFromParentId.
	 */
	List menuList;

	/**
	 * Children of every category in menuList order; it is created once and cleared on each reload
	 * rather than replaced.
	 */
	private List allList;

	ShoppingCatBtnFirst shoppingCatButton;
	private RelativeLayout catLayout;
	private ListView catListView;
	FastOrderCatAdapter fastOrderCatAdapter;
	TextView totalMoney;
	TextView clearCat;

	private ImageView emptyCat;

	TextView post;

	ListView menuListView;
	FastOrderMenuAdapter menuAdapter;

	PinnedHeaderListView pinnedHeaderListView;
	SortAdapter sortAdapter;

	public FastOrderModule(Context context) {
		super(context);
	}

	/**
	 * Does nothing while catLayout is null, before initMainLayout has run; an INVISIBLE panel
	 * matches neither branch.
	 */
	final void controlCat() {
		if (catLayout != null && catLayout.getVisibility() == View.GONE) {
			showCatLayout();
		} else if (catLayout != null
				&& catLayout.getVisibility() == View.VISIBLE) {
			hideCatLayout();
		}
	}

	/**
	 * Linear search by item id. The subtraction unboxes both Longs, so equal values match even
	 * when they are distinct objects. Example: ids [5, 9, 12] with id 9 returns 1. An id that is
	 * not found returns 0, which selects the first category.
	 */
	final int getPositionFromParentId(Long id) {
		int size = menuList.size();
		for (int i = 0; i < size; i++) {
			if (((Item) menuList.get(i)).getItemId() - id == 0)
				return i;
		}
		return 0;
	}

	final void hideCatLayout() {
		// Re-enables both lists, undoing showCatLayout, which disables them while the panel is
		// open.
		if (catLayout != null && catLayout.getVisibility() == View.VISIBLE) {
			catLayout.setVisibility(View.GONE);
			menuListView.setEnabled(true);
			pinnedHeaderListView.setEnabled(true);
		}
	}

	private void initCatLayout() {
		catLayout = (RelativeLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_cat_layout"));
		catListView = (ListView) findViewById(catLayout,
				ResourceIndex.getResourceId("R.id.fast_order_cat_list"));

		fastOrderCatAdapter = new FastOrderCatAdapter(context);
		catListView.setAdapter(fastOrderCatAdapter);
		// Edits made inside the panel reach syncGoodsNum through this listener.
		fastOrderCatAdapter.setSortCatListener(sortCatListener);
	}

	/**
	 * allList ends up grouped by category in menuList order. Example: category A with 2 children
	 * and B with 3 gives 5 entries, with A's first. The first call creates and attaches both
	 * adapters; later calls hand the existing adapters the new lists and notify them.
	 */
	private void initList() {
		if (menuList != null) {
			menuList.clear();
		}

		if (allList != null) {
			allList.clear();
		} else {
			allList = new ArrayList();
		}

		menuList = MousekeTools.getShowItems(transaction.getTransactionId(), 0,
				1);
		int size = menuList.size();

		for (int i = 0; i < size; i++) {
			Long cid = ((Item) menuList.get(i)).getItemId();
			List<Item> temp = MousekeTools.getShowItems(cid, 0, 1);
			for (Item item : temp) {
				allList.add(item);
			}
		}

		if (menuAdapter == null) {
			menuAdapter = new FastOrderMenuAdapter(context);
			menuAdapter.setMenuList(menuList);
			menuListView.setAdapter(menuAdapter);
		} else {
			menuAdapter.setMenuList(menuList);
			menuAdapter.notifyDataSetChanged();
		}

		if (sortAdapter == null) {
			sortAdapter = new SortAdapter(context);
			sortAdapter.setList(menuList, allList);
			sortAdapter.setSortAdapterListener(sortAdapterListener);
			pinnedHeaderListView.setAdapter(sortAdapter);
			pinnedHeaderListView.setOnScrollListener(sortAdapter);
			// The header is inflated against the list for its layout params but not attached to
			// it.
			pinnedHeaderListView.setPinnedHeaderView(((Activity) context)
					.getLayoutInflater().inflate(
							ResourceIndex
									.getResourceId("R.layout.fast_order_sort_title"),
							pinnedHeaderListView, false));
		} else {
			sortAdapter.setList(menuList, allList);
			sortAdapter.notifyDataChanged();
		}
	}

	/**
	 * Runs after super.setAndStart, because it uses context, currentLayout, params and, through
	 * initList, transaction. Both lists must be found before initList sets adapters on them.
	 */
	private void initMainLayout() {
		mainLayout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.fast_order"), null);

		initCatLayout();

		totalMoney = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_total_money"));
		totalMoney.setTextSize(currentTxtSize);

		clearCat = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_cat_clear"));
		clearCat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the shared cart, then refreshes the panel, the cart badge, the item
				// counts and the total before closing the panel.
				ShoppingPeople.shoppingPeople.clearShoppingCat();
				fastOrderCatAdapter.notifyDataSetChanged();
				shoppingCatButton.updateShoppingCatNum();
				sortAdapter.notifyOnlyNum();
				updateTotalMoney();
				hideCatLayout();
			}
		});

		post = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_post"));
		post.setTextColor(AppTitleColors.WHITE);
		// The submit button takes two fifths of the screen width; 1080 px gives 432.
		LinearLayout.LayoutParams paramsP = new LinearLayout.LayoutParams(
				SpotliveTabBarRootActivity.getScreenWidth() * 2 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT);
		paramsP.gravity = Gravity.CENTER;
		post.setLayoutParams(paramsP);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoppingPeople mShoppingPeople = ShoppingPeople.shoppingPeople;
				 List shops=mShoppingPeople.getShops();
                 // Copies the current shops into the buy list before moving on with
                 // displayNextLevel.
                 mShoppingPeople.addShopsToBuyShops(shops);
                 displayNextLevel(null,
							null,
							 "10033","",
							null);
			}
		});
		post.setTextSize(currentTxtSize);

		emptyCat = (ImageView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_empty_cat"));
		emptyCat.setImageResource(ResourceIndex
				.getResourceId("R.drawable.fast_order_empty_cat"));

		shoppingCatButton = (ShoppingCatBtnFirst) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_cat"));
		shoppingCatButton
				.setShoppingCatImage(ResourceIndex
						.getResourceId("R.drawable.shopping_cat_fastorder"));
		shoppingCatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlCat();
			}
		});

		menuListView = (ListView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_menu"));
		menuListView.setVerticalScrollBarEnabled(false);
		// The category column is 7/24 of the screen width; 1080 * 7 = 7560, and 7560 / 24 = 315
		// px.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				SpotliveTabBarRootActivity.getScreenWidth() * 7 / 24,
				ViewGroup.LayoutParams.MATCH_PARENT);
		menuListView.setLayoutParams(params1);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped category and jumps the item list to that category's
				// section, found by its id.
				Item menu = (Item) menuList.get(position);
				menuAdapter.setSelectPosition(position);
				pinnedHeaderListView.setSelection(sortAdapter
						.getPositionForSection(menu.getItemId()));
			}
		});

		pinnedHeaderListView = (PinnedHeaderListView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.fast_order_all"));
		pinnedHeaderListView.setVerticalScrollBarEnabled(false);

		// The layout is attached before initList fills the lists.
		currentLayout.addView(mainLayout, params);

		pinnedHeaderListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					try {
						sortAdapter.setScrolling(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					try {
						sortAdapter.setScrolling(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					try {
						sortAdapter.setScrolling(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		initList();
	}

	private void showCatLayout() {
		if (catLayout != null && catLayout.getVisibility() == View.GONE) {
			catLayout.setVisibility(View.VISIBLE);
			menuListView.setEnabled(false);
			pinnedHeaderListView.setEnabled(false);
		}
	}

	/**
	 * A zero total means an empty cart: the cart button and submit are hidden, the empty image is
	 * shown, and the label gets a fixed text. `money == 0` unboxes the Double. Otherwise the label
	 * is ShoppingPeople.RMB followed by the amount, so 12.5 shows as RMB + "12.5".
	 */
	final void updateTotalMoney() {
		ShoppingPeople mShoppingPeople = ShoppingPeople.shoppingPeople;
		Double money = mShoppingPeople.getPriceForShops(mShoppingPeople
				.getShops());
		if (money == 0) {
			emptyCat.setVisibility(View.VISIBLE);
			post.setEnabled(false);
			// The fixed start price goes into the button text even though the button is hidden a
			// few lines later.
			Double startPrice = 0.01;
			post.setText("消费满" + startPrice + "配送");
			post.setBackgroundColor(Color.GRAY);
			totalMoney.setText("购物车是空的");
			totalMoney.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			shoppingCatButton.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
		} else {
			emptyCat.setVisibility(View.INVISIBLE);
			post.setText("选好了");
			post.setBackgroundColor(AppTitleColors.SCARLET);
			post.setVisibility(View.VISIBLE);
			post.setEnabled(true);
			totalMoney.setGravity(Gravity.CENTER);
			shoppingCatButton.setVisibility(View.VISIBLE);
			totalMoney.setText(ShoppingPeople.RMB + money);
		}

	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// super must run first so that transaction is set before initMainLayout reads it;
		// updateTotalMoney needs the views created there.
		super.setAndStart(transaction);
		initMainLayout();
		updateTotalMoney();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Skips the refresh if the module resumes before setAndStart has built the views.
		if (shoppingCatButton != null) {
			shoppingCatButton.updateShoppingCatNum();
			updateTotalMoney();
		}
	}

	/**
	 * Called by the cat adapter after it changes a quantity.
	 */
	public interface SortCatListener {

		void syncGoodsNum();
	}

	SortCatListener sortCatListener = new SortCatListener() {

		@Override
		public void syncGoodsNum() {
			sortAdapter.notifyOnlyNum();
			updateTotalMoney();
			// Closes the panel once the last shop is removed.
			if (ShoppingPeople.shoppingPeople.getShops().size() == 0) {
				hideCatLayout();
			}
		}
	};

	/**
	 * Implemented below for SortAdapter: sortAdapterSelect passes a category id, and updateUi
	 * follows a cart change.
	 */
	public interface SortAdapterListener {

		void sortAdapterSelect(Long parentId);

		void updateUi();
	}

	SortAdapterListener sortAdapterListener = new SortAdapterListener() {

		@Override
		public void sortAdapterSelect(Long parentId) {
			int position = getPositionFromParentId(parentId);
			int last = menuListView.getLastVisiblePosition();
			int first = menuListView.getFirstVisiblePosition();
			menuAdapter.setSelectPosition(position);
			// Example: with rows 3 to 8 visible, position 10 scrolls to 11 and position 1 scrolls
			// to 0; a position already visible only updates the highlight.
			if (position > last) {
				menuListView.smoothScrollToPosition(++position);
			} else if (position < first) {
				menuListView.smoothScrollToPosition(--position);
			}
		}

		@Override
		public void updateUi() {
			shoppingCatButton.updateShoppingCatNum();
			fastOrderCatAdapter.notifyDataSetChanged();
			updateTotalMoney();
		}
	};

	@Override
	public void updateList() {
		// Reloads both lists into the existing adapters.
		super.updateList();
		initList();
	}

}
