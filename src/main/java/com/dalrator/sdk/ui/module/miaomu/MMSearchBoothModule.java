/*
 * Searches booths by keyword and shows the results in a pull-to-refresh list that pages through
 * the server's answers. Typing in the search box, pulling down and pulling up each set
 * currentState and then call sendSearchRequest, so currentState has to be set before that call.
 * sendSearchRequest skips empty keywords, and getMerchantsByKeyWords posts a JSON request under
 * taskTag. notifyMerchants merges the reply into allMerchants and showMerchants according to
 * currentState. afterOperationList then sets the title from the result count and ends the refresh
 * or load-more animation.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.SearchEditViewMaker;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MMSearchBoothModule extends SpotliveModule {

	/**
	 * Only these two values are ever stored in currentState; they choose both the page requested
	 * and how a reply is merged.
	 */
	private static final int LoadMore = 2;
	private static final int REFRESH = 1;

	private String lastKeyWords;
	MMMerchantAdapter merchantAdapter;
	PullableListView pullableListView;
	private PullToRefreshLayout refreshLayout;
	int currentState = REFRESH;
	private int firstPage = 1;
	/**
	 * Page asked for on load-more; it restarts at firstPage + 1 after every refresh.
	 */
	private int nextPage = firstPage;
	int iconWidth, layoutPad;
	/**
	 * showMerchants is the list the adapter displays; allMerchants collects every page loaded
	 * since the last refresh.
	 */
	List<Merchants> showMerchants, allMerchants;
	String searchKeywords;

	public MMSearchBoothModule(Context c) {
		super(c);
		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		showMerchants = new ArrayList<Merchants>();
		allMerchants = new ArrayList<Merchants>();

	}

	/**
	 * A null layout only updates the title, which is how notifyMerchants calls it; the task
	 * listener calls it again with the real layout to stop the pull animation.
	 */
	final void afterOperationList(PullToRefreshLayout v) {
		checkData();
		if (v != null) {
			switch (currentState) {
				case REFRESH :
					v.refreshFinish(0);
					break;
				case LoadMore :
					v.loadmoreFinish(0);
					break;
			}
		}
	}

	/**
	 * The title shows the empty-result text whenever showMerchants is empty, including after a
	 * failed or empty refresh.
	 */
	private void checkData() {
		if (showMerchants.size() == 0)
			setTitle("无搜索结果");
		else
			setTitle("搜索");
	}

	/**
	 * The final return of 0 is reached only if currentState holds neither of the two constants.
	 */
	private int getCurrentPage() {
		switch (currentState) {
			case REFRESH :
				return firstPage;

			case LoadMore :
				return nextPage;
		}
		return 0;
	}

	private void getMerchantsByKeyWords(boolean hideDialog, String keywords, final PullToRefreshLayout layout) {
		// Deleting earlier tasks with the same tag means a reply to an older keyword cannot arrive
		// after a newer search.
		BaseTask.deleteTaskByTag(taskTag);
		// In these apps the last city is prefixed with a semicolon, e.g. city "a-b " and keywords
		// "x" become "ab;x"; a city that is empty after trimming leaves the keywords unchanged.
		if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
			String lastCity = getLazyBossLastCity();
			lastCity = lastCity.replace("-", "").trim();
			if (!lastCity.equals(""))
				keywords = lastCity + ";" + keywords;
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// The page number comes from currentState, so a refresh always asks for firstPage.
		JSONObject body = TaskJsonBody.json_GetBoothWithAddress(keywords, "cloudProducts,booths", getCurrentPage(), transaction.getTransactionId());
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, body);
		task.hideDialog(hideDialog);
		setTitle("搜索中...");
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String json) {
				notifyMerchants(json);
				afterOperationList(layout);
			}

			@Override
			public void onFailed(String msg) {
				// On failure the lists are left as they were, and only the title and the pull
				// animation are updated.
				afterOperationList(layout);
			}
		});
		task.executeFirst(taskTag);
	}

	private void initMainLayout() {
		initRefreshListView();
		SearchEditViewMaker maker = new SearchEditViewMaker(context);
		int padding = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		maker.setPadding(padding, padding, padding, padding);

		item = MousekeTools.getItemWithTransaction(transaction);
		String hintText = null;
		if (item != null)
			hintText = item.getSubtitle();
		if (hintText == null || hintText.equals(""))
			hintText = "请输入商家名称";
		maker.setHintText(hintText);

		maker.setSearchEditListener(new SearchEditViewMaker.SearchEditListener() {

			@Override
			public void afterTextChanged(Editable keywords) {
				if (keywords != null)
					searchKeywords = keywords.toString();
				// Every text change restarts from the first page.
				currentState = REFRESH;
				sendSearchRequest(false, true, null);
			}
		});
		currentLayout.addView(maker.getSearchLayout());
		currentLayout.addView(refreshLayout, params);
	}

	private void initRefreshListView() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-up asks for nextPage; notifyMerchants appends the reply instead of
				// replacing the list.
				currentState = LoadMore;
				sendSearchRequest(false, true, pullToRefreshLayout);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				sendSearchRequest(false, true, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout, ResourceIndex.getResourceId("R.id.personal_space_listview"));
		// 设置listView分割线
		Drawable divDrawable = new ColorDrawable(Color.GRAY);
		divDrawable.setAlpha(50);
		int dividerHeight = SpotliveTabBarRootActivity.getScreenWidth() / 100;
		pullableListView.setDivider(divDrawable);
		pullableListView.setDividerHeight(dividerHeight);

		merchantAdapter = new MMMerchantAdapter(context, iconWidth, layoutPad);
		// The adapter receives the same list object that notifyMerchants clears and refills in
		// place.
		merchantAdapter.setItems(showMerchants);
		merchantAdapter.hideRightIcon(true);
		pullableListView.setAdapter(merchantAdapter);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AvoidDoubleClick.clickAble() == false)
					return;
				// The header rows are subtracted so that the tap position indexes showMerchants.
				position = position - pullableListView.getHeaderViewsCount();
				Merchants merchants = showMerchants.get(position);
				if(CurrentApp.currentAppIsMiaomu())
					Merchants.showBoothDetailsLikeMM(context, merchants);
				else 
					merchants.showBoothDetailsBySpotlayout(context);
			}
		});
	}

	/**
	 * Merchants are read from the reply's "options" field, which is an empty string when that
	 * field is missing.
	 */
	final void notifyMerchants(String msg) {
		List<Merchants> merchants;
		try {
			JSONObject obj = new JSONObject(msg);
			String options = "";
			if (obj.has("options"))
				options = obj.getString("options");
			merchants = Merchants.getMerchantsFromJsonArray(options);
			// An empty page marks the end of the list, which stops further load-more requests from
			// the layout.
			refreshLayout.isTheEnd = merchants.size() == 0;

			switch (currentState) {
				case REFRESH :
					allMerchants.clear();
					showMerchants.clear();
					for (Merchants merchant : merchants) {
						showMerchants.add(merchant);
						allMerchants.add(merchant);
					}
					// Example: after a refresh nextPage is 2, so the first pull-up asks for page
					// 2.
					nextPage = firstPage + 1;
					break;
				case LoadMore :
					for (Merchants merchant : merchants)
						allMerchants.add(merchant);
					// Only a non-empty page advances nextPage, e.g. from 2 to 3; an empty page
					// leaves it unchanged so the same page is asked for again.
					if (merchants.size() > 0) {
						nextPage++;
						showMerchants.clear();
						for (Merchants merchant : allMerchants)
							showMerchants.add(merchant);
					}
					break;
			}
			merchantAdapter.setItems(showMerchants);
			merchantAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error empties the list on refresh but keeps the loaded pages on load-more.
			switch (currentState) {
				case REFRESH :
					showMerchants.clear();
					merchantAdapter.setItems(showMerchants);
					merchantAdapter.notifyDataSetChanged();
					break;
			}
		}
		afterOperationList(null);
	}

	/**
	 * The same keyword as last time is answered without a request only when hadCache is true; the
	 * callers here pass false, so every call sends a request.
	 */
	final void sendSearchRequest(boolean hadCache, boolean hideDialog, PullToRefreshLayout layout) {
		String keywords = searchKeywords;
		if (keywords == null || keywords.equals(""))
			afterOperationList(layout);
		else if (lastKeyWords != null && lastKeyWords.equals(keywords) && hadCache) {
			afterOperationList(layout);
		} else {
			// The keyword is stored before the request is sent, whether or not it succeeds.
			lastKeyWords = keywords;
			getMerchantsByKeyWords(hideDialog, keywords, layout);
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		setTitle(getResources().getString(ResourceIndex.getResourceId("R.string.mySearch")));
		initMainLayout();
	}

}
