/*
 * Shows a keyword search over the items under one parent level, with a search box on top of a
 * pull-to-refresh result list. Each text change stores the keywords and calls sendSearchRequest,
 * which starts at most one SearchAsyncTask at a time. The task posts the keywords and the parent
 * id to the search URL, parses the reply into the shared items list and hands that list to
 * SearchAdapter. When a task ends it calls sendSearchRequest again, so keywords typed during a
 * request are searched afterwards. Tapping a row records it in selectItem and in the "search"
 * preference, then opens the item's next module.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.main.AppColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Search;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.HomeTabBarDrawable;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.SearchEditViewMaker;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class SearchModule extends SpotliveModule {
	/**
	 * Parent id of the item resolved in setAndStart; every search request sends it as the search
	 * scope.
	 */
	private Long parentId;
	private PullableListView pullableListView;

	private SearchAdapter searchAdapter;
	private PullToRefreshLayout refreshLayout;

	public SearchModule(Context c) {
		super(c);
	}

	/**
	 * Static, so the row last tapped here stays reachable through the class after this module is
	 * gone.
	 */
	public static Item selectItem;
	/**
	 * Result list read by both the adapter and the row click handler; onPostExecute replaces it
	 * with a fresh list and passes that same list to the adapter, which keeps the two in step.
	 */
	List<Item> items = new ArrayList<Item>();

	/**
	 * Builds the result list from the personal_space layout and wires its adapter, refresh and
	 * click handlers; setAndStart calls it before adding refreshLayout to the page, because
	 * refreshLayout is null until this runs.
	 */
	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex
						.getResourceId("R.layout.personal_space"), null);
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceIndex
						.getResourceId("R.id.personal_space_listview"));

		// Gray at alpha 50 of 255, so rows are split by a faint 1 px line.
		Drawable drawable = new ColorDrawable(Color.GRAY);
		drawable.setAlpha(50);
		pullableListView.setDivider(drawable);
		pullableListView.setDividerHeight(1);

		searchAdapter = new SearchAdapter(context);

		searchAdapter.setItems(items);

		pullableListView.setAdapter(searchAdapter);
		// Both pull gestures report completion at once with code 0 and load nothing; new results
		// come only from text changes in the search box.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				pullToRefreshLayout.refreshFinish(0);
			}

			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载更多操作
				pullToRefreshLayout.loadmoreFinish(0);
			}
		});

		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// AvoidDoubleClick drops rapid repeat taps, so one tap opens the next module only
				// once.
				if (AvoidDoubleClick.clickAble()) {
					isSearch = true;
					// Position indexes the same list the adapter counts, so it is in range for the
					// rows on screen.
					item = items.get(position);
					selectItem = item;

					// Marks in the user preferences that the next module is opened from a search;
					// commit writes the flag before displayNextModule runs.
					SpotLiveEngine.userInfo.edit().putBoolean("search", true).commit();
					item.displayNextModule(context);
				}
			}
		});
	}

	/**
	 * Binds result items to rows of the choose_tirekind_goods_item layout, sizing text from the
	 * window title size and icons from the screen width.
	 */
	class SearchAdapter extends BaseAdapter {
		Context context;
		List<Item> items;
		int txtSize;
		int layoutPad;
		int iconWidth;
		int minHeight;
		LinearLayout.LayoutParams minIconP;
		LinearLayout.LayoutParams currentIconP;

		public SearchAdapter(Context aContext) {
			txtSize = DalratorConfSetting.window_title_txtsize - 3;
			context = aContext;
			// Worked sizes for a 720 px wide screen: icons are 180 x 135 px (a quarter of the
			// width, with height three quarters of that) and row padding is 720 / 80 = 9 px.
			iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
			minHeight = iconWidth * 3 / 4;
			// One LayoutParams instance is shared by the icon of every row.
			minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
			minIconP.gravity = Gravity.CENTER;
			layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		int count;

		public View getView(int position, View convertView, ViewGroup parent) {
			final MyViewHolder view;
			// Only a new row is inflated, styled and tagged with a MyViewHolder; a recycled row
			// reuses the views stored in its tag.
			if (convertView == null) {
				view = new MyViewHolder();
				convertView = View.inflate(context, ResourceIndex
						.getResourceId("R.layout.choose_tirekind_goods_item"),
						null);
				convertView.setPadding(layoutPad, layoutPad, layoutPad,
						layoutPad);
				view.siv = (SpotliveImageView) convertView
						.findViewById(ResourceIndex.getResourceId(
								"R.id.goods_item_icon"));
				view.name = (TextView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.goods_item_name"));
				view.desc = (TextView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.goods_item_desc"));
				view.currentPrice = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId(
								"R.id.goods_item_price"));
				view.yuanjia = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId(
								"R.id.goods_item_price_yuanjia"));
				// Strike-through marks the yuanjia price as the crossed-out one.
				view.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				// Sizes relative to txtSize: the name uses it in full, the current price is 2
				// smaller, and the description and yuanjia are 3 smaller.
				view.name.setTextSize(txtSize);
				view.desc.setTextSize(txtSize - 3);
				view.currentPrice.setTextSize(txtSize - 2);
				view.yuanjia.setTextSize(txtSize - 3);

				view.name.setLines(1);
				view.name.setEllipsize(TextUtils.TruncateAt.END);
				view.desc.setLines(2);
				view.desc.setEllipsize(TextUtils.TruncateAt.END);
				view.name.setTextColor(AppColors.SLATE);
				view.desc.setTextColor(AppColors.SLATE);
				view.currentPrice.setTextColor(AppColors.SCARLET);
				view.yuanjia.setTextColor(Color.GRAY);
				convertView.setBackgroundResource(ResourceIndex
						.getResourceId("R.drawable.listview_bg_item"));
				convertView.setTag(view);
			} else {
				view = (MyViewHolder) convertView.getTag();
			}

			// Each visibility below is set in both branches, because a recycled row keeps whatever
			// the previous item left.
			Item item = items.get(position);
			view.siv.setLayoutParams(minIconP);
			view.name.setText(item.getTitle());
			String desc = item.getSubtitle();
			// A subtitle that is empty or the literal text "null" hides the description line.
			if (desc.equals("") || "null".equals(desc)){
				view.desc.setVisibility(View.GONE);
			}else{
				view.desc.setVisibility(View.VISIBLE);
				view.desc.setText(item.getSubtitle());
			}
			// option5 fills the struck-through yuanjia view and option6 the current price; each
			// gets the ShoppingPeople.RMB prefix and is hidden when empty.
			String price = item.getOption5();
			String price2 = item.getOption6();
			if (price.equals(""))
				view.yuanjia.setVisibility(View.GONE);
			else {
				view.yuanjia.setText(ShoppingPeople.RMB + price);
				view.yuanjia.setVisibility(View.VISIBLE);
			}
			if(price2.equals(""))
				view.currentPrice.setVisibility(View.GONE);
			else{
				view.currentPrice.setText(ShoppingPeople.RMB + price2);
				view.currentPrice.setVisibility(View.VISIBLE);
			}
			// With both prices empty the whole price row is hidden, not just its two text views.
			if(price.equals("") && price2.equals(""))
				convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_price_layout")).setVisibility(View.GONE);
			else
				convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_price_layout")).setVisibility(View.VISIBLE);
			// A tab bar drawable registered for the item id takes priority; otherwise the item
			// loads its own image with the "explorer" tag.
			HomeTabBarDrawable homeTabBarDrawable = MousekeTools
			.getHomeTabBarDrawable(item.getItemId());
			if (homeTabBarDrawable == null)
				item.showImg(view.siv, "explorer", parentItem);
			else
				view.siv.setImageDrawable(homeTabBarDrawable.getSelect());
			return convertView;
		}
	}

	/**
	 * Views of one row, stored as the row's tag so getView finds them again without another
	 * lookup.
	 */
	class MyViewHolder {
		TextView name;
		PostImageState pis;
		TextView desc;
		SpotliveImageView siv;
		TextView currentPrice;
		TextView yuanjia;
	}

	/**
	 * Keywords of the last search started; sendSearchRequest compares against it to skip repeats.
	 */
	private String lastKeyWords;
	private SearchAsyncTask searchAsyncTask;
	/**
	 * Latest text of the search box, written by the edit listener in setAndStart.
	 */
	String searchKeywords;

	/**
	 * Runs one search as a BaseTask: the title shows progress, the request runs in the background
	 * and the parsed result replaces the list.
	 */
	class SearchAsyncTask extends BaseTask {

		boolean isRequesting = false;
		Context context;
		String keyWords;

		public SearchAsyncTask(Context aContext, String keywords) {
			super(aContext);
			context = aContext;
			keyWords = keywords;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The title shows a searching text while the request runs and goes back to the search
			// title in onPostExecute.
			setTitle("搜索中...");
		}

		@Override
		protected AyResponse doInBackground(String... arg0) {
			// Set when the task is started and cleared in onPostExecute; sendSearchRequest skips
			// starting a new task while it is true.
			isRequesting = true;
			HttpPost post = new HttpPost(DalratorConfSetting.CR_Search_URL);
			// Req_Search fills the POST with the "item" type, the parent id and the keywords.
			new Req_Search("item", parentId, keyWords).processHttpParams(post,
					parentId);
			return MousekeTools.sendRequest(post, context);
		}

		protected void onPostExecute(AyResponse response) {
			super.onPostExecute(response);
			setTitle("搜索");
			isRequesting = false;

			// Builds a new list from the response content rather than changing the old one, then
			// points the adapter at it.
			items = JsonParser.getNoteList(response.getContent(),
					Item.completeModify);
			if (searchAdapter == null) {
				searchAdapter = new SearchAdapter(context);
				searchAdapter.setItems(items);
				showListView.setAdapter(searchAdapter);
			} else {
				searchAdapter.setItems(items);
				searchAdapter.notifyDataSetChanged();
			}
			// An empty result sets a no-result title and shows the search_result message.
			if (items.size() == 0) {
				setTitle("无搜索结果");
				AyDialog.showSimpleMsg(context, getResources().getString(
						ResourceIndex.getResourceId(
								"R.string.search_result")));
			}
			// Catches up on text typed while this request ran. Example: a search for "ab" is
			// running and the user types "abc"; that call returns early because isRequesting is
			// true, and this call then finds "abc" differs from lastKeyWords and starts it.
			sendSearchRequest(false);
		}
	}

	/**
	 * Starts a search unless the keywords are empty, match the last searched ones without force,
	 * or a task is still requesting.
	 */
	final void sendSearchRequest(boolean force) {
		String currentKeyWords = searchKeywords;
		if (currentKeyWords.equals(""))
			return;
		if (lastKeyWords != null && lastKeyWords.equals(currentKeyWords)
				&& !force)
			return;
		if (searchAsyncTask != null) {
			if (searchAsyncTask.isRequesting)
				return;
		}
		// Recorded before the task starts, so the same text is not searched again unless force is
		// true, even if this request fails.
		lastKeyWords = currentKeyWords;
		// Removes any task still registered under taskTag before the new one is queued.
		BaseTask.deleteTaskByTag(taskTag);
		searchAsyncTask = new SearchAsyncTask(context, currentKeyWords);
		searchAsyncTask.hideDialog(true);
		// Marking the task as requesting here, and not only in doInBackground, closes the gap
		// before the task runs, in which another text change could start a second search.
		searchAsyncTask.isRequesting = true;
		searchAsyncTask.executeFirst(taskTag);
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		if (showListView != null) {
			showListView = null;
		}

		MousekeTools.stopAsyncTask(searchAsyncTask);
	}

	private ListView showListView;

	@Override
	public void setAndStart(AyTransaction transaction) {
		Long parentId = transaction.getParentId();
		Long itemId = transaction.getTransactionId();
		// The home page (the title bar's search) is no item of the database: as in SearchFunction,
		// the first item listed under it stands for it, so the search scope is the home level.
		if (itemId.longValue() == DalratorConfSetting.HomePageId.longValue()) {
			itemId = ((Item) MousekeTools.getAllItems(itemId.longValue()).get(0)).getItemId();
		}
		Item item = MousekeTools.getItemFromItemId(itemId,
				parentId == null ? null : transaction.getParentId());
		// Searches run under the resolved item's parent, not under the transaction's parentId.
		this.parentId = item.getParentId();
		initRefreshListView();
		setTitle(getResources().getString(
				ResourceIndex.getResourceId("R.string.mySearch")));
		SearchEditViewMaker searchEditViewMaker = new SearchEditViewMaker(
				context);
		int defaultPadding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		searchEditViewMaker.setPadding(defaultPadding, defaultPadding,
				defaultPadding, defaultPadding);
		searchEditViewMaker.setHintText("请输入搜索关键字");
		searchEditViewMaker
				.setSearchEditListener(new SearchEditViewMaker.SearchEditListener() {
					@Override
					public void afterTextChanged(Editable searchEditText) {
						if (searchEditText != null)
							searchKeywords = searchEditText.toString();
						// Called on every text change; sendSearchRequest itself filters out empty,
						// repeated and overlapping searches.
						sendSearchRequest(false);
					}
				});
		currentLayout.addView(searchEditViewMaker.getSearchLayout());
		currentLayout.addView(refreshLayout, params);
	}

}
