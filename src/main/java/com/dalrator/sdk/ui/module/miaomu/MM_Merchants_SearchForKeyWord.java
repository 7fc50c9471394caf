/*
 * Lists merchants found by a keyword search in a RefreshListView, paging the same way as the
 * nearby list. The keyword is the last lazy-boss city for two app variants and the item's option7
 * for the rest. Replies are JSON whose "options" string holds the merchants. Refresh and load-more
 * set currentState before calling getMerchantsList, and notifyMerchants and afterOperationList
 * read it to merge results and end the matching gesture. Clicks hand the chosen merchant to the
 * next screen through static fields before opening it.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.ProductManagerModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MM_Merchants_SearchForKeyWord extends SpotliveModule {

	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	int currentState = REFRESH;
	MerchantsTask getMerchants;
	MMMerchantAdapter mmMerchantAdapter;

	private int firstPage = 1;
	private int nextPage = firstPage;
	int iconWidth, layoutPad;
	List showMerchantsList;
	/**
	 * Every merchant loaded since the last refresh; the adapter receives showMerchantsList.
	 */
	List allwMerchantsList;

	public MM_Merchants_SearchForKeyWord(Context context) {
		super(context);
		listView = new RefreshListView(context);
		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		showMerchantsList = new ArrayList();
		allwMerchantsList = new ArrayList();
	}

	/**
	 * Ends the gesture that started the request, completing the refresh or hiding the footer, and
	 * then shows or hides the no-data layout. Nothing happens when listView is null.
	 */
	final void afterOperationList() {
		if (listView != null) {
			switch (currentState) {
			case REFRESH:
				listView.onRefreshComplete();
				break;
			case LoadMore:
				listView.hideFooterView();
				break;
			}
			checkData();
		}
	}

	private void checkData() {
		// Unlike the nearby list, no description text is set for the empty state.
		if (showMerchantsList.size() == 0)
			showNodataLayout();
		else
			hideNodataLayout();
	}

	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		}
		return currentPage;
	}

	final void getMerchantsList(boolean hideDialog) {
		// With no item there is no keyword source, so the refresh or footer is ended, the empty
		// state is shown and no request is sent.
		if (item == null) {
			afterOperationList();
			return;
		}
		String keyWords = initKeyWords();
		// Arguments: the transaction id as a string, the fixed value 4, the keyword and the page
		// from getCurrentPage.
		getMerchants = new MerchantsTask(transaction.getTransactionId() + "",
				4, keyWords, getCurrentPage(),
				context);
		getMerchants.setTag(taskTag);
		getMerchants.hideDialog(hideDialog);
		getMerchants.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				notifyMerchants(response);
			}

			@Override
			public void onFailed(String response) {
				afterOperationList();
			}
		});
		getMerchants.executeFirst();
	}

	/**
	 * For the two Lanzhuanggui variants, dashes are stripped from the last lazy-boss city and the
	 * result is trimmed, so "Zhejiang-Hangzhou " becomes "ZhejiangHangzhou". Other apps use
	 * option7, or an empty keyword when it is null or empty.
	 */
	private String initKeyWords() {
		StringBuffer keyWord = new StringBuffer();
		if (CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth())
			keyWord.append(getLazyBossLastCity().replace("-", "").trim());
		else {
			String keyWords = item.getOption7();
			if (null != keyWords && !"".equals(keyWords))
				keyWord.append(item.getOption7());
		}
		return keyWord.toString();
	}

	private void initMainlayout() {
		currentLayout.addView(listView, params);
		mmMerchantAdapter = new MMMerchantAdapter(context, iconWidth, layoutPad);
		mmMerchantAdapter.setItems(showMerchantsList);
		listView.setAdapter(mmMerchantAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listView.isRefreshing())
					return;
				// Subtracts header rows so the position indexes showMerchantsList.
				int realIndex = position - listView.getHeaderViewsCount();
				Merchants merchants = (Merchants) showMerchantsList
						.get(realIndex);
				if (CurrentApp.currentAppIsLanzhuanggui()
						|| CurrentApp.currentAppIsLanzhuanggui_booth()) {
					ProductManagerModule.currentBooth = merchants;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_LazyBossCates, "", null, SpotLiveEngine.userInfo, context);
				} else {
					// The details module receives the id through its static field, which has to be
					// set before the frame is opened.
					MMMerchantsDetailsModule.merchantsId = merchants.getId();
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsDetailsModule, "", null, SpotLiveEngine.userInfo, context);
				}
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentState = REFRESH;
				getMerchantsList(true);
			}
		});
		listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				currentState = LoadMore;
				getMerchantsList(true);
			}
		});
		// The long press is consumed only for the Lanzhuanggui variants, which jump to product
		// management; other apps return false and let the event go on.
		listView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (CurrentApp.currentAppIsLanzhuanggui()
						|| CurrentApp.currentAppIsLanzhuanggui_booth()) {
					MyModule.gotoMyProductManager();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * A reply without "options" passes an empty string to Merchants.getMerchants. Paging follows
	 * the nearby list: a refresh replaces both lists and sets nextPage to 2, and a load-more only
	 * bumps nextPage and refreshes the view when it brings merchants. A JSON error leaves the
	 * lists and adapter untouched, but afterOperationList still runs, so the gesture always ends.
	 */
	final void notifyMerchants(String merchants) {
		try {
			JSONObject json = new JSONObject(merchants);
			String options = "";
			if (json.has("options"))
				options = json.getString("options");
			List newMerchantsList = Merchants.getMerchants(options);
			switch (currentState) {
			case REFRESH:
				allwMerchantsList.clear();
				showMerchantsList.clear();
				for (Iterator iterator = newMerchantsList.iterator(); iterator
						.hasNext();) {
					Merchants tmpmMerchants = (Merchants) iterator.next();
					showMerchantsList.add(tmpmMerchants);
					allwMerchantsList.add(tmpmMerchants);
				}
				nextPage = firstPage + 1;
				break;
			case LoadMore:
				for (Iterator iterator = newMerchantsList.iterator(); iterator
						.hasNext();) {
					Merchants tmpmMerchants = (Merchants) iterator.next();
					allwMerchantsList.add(tmpmMerchants);
				}
				if (newMerchantsList.size() > 0) {
					nextPage++;
					showMerchantsList.clear();
					for (Iterator iterator = allwMerchantsList.iterator(); iterator
							.hasNext();) {
						Merchants tmpmMerchants = (Merchants) iterator.next();
						showMerchantsList.add(tmpmMerchants);
					}
				}
				break;
			}
			mmMerchantAdapter.setItems(showMerchantsList);
			mmMerchantAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		afterOperationList();
	}

	@Override
	public void setAndStart(AyTransaction aytransaction) {
		// The transaction is stored before anything else because getMerchantsList reads its id.
		this.transaction = aytransaction;
		item = MousekeTools.getItemFromItemId(aytransaction.getTransactionId(),
				aytransaction.getParentId());
		if (item != null)
			setTitle(item.getTitle());
		// The layout is built before the first request, because notifyMerchants writes to the
		// adapter.
		initMainlayout();
		getMerchantsList(false);
	}
}
