/*
 * Shows merchants near the user in a pull-to-refresh list with a slide header above it, fetched
 * page by page from a location search limited to a distance. setAndStart builds the layout and
 * sends the first request. Pull-down sets currentState to REFRESH and pull-up sets it to LoadMore,
 * and both then call getMerchantsNearBy, whose page number depends on that state. Each response
 * goes through notifyMerchants or notifyFailedResult and then afterOperationList, which ends the
 * gesture and switches the no-data layout. The listeners and response handlers share currentState,
 * nextPage and both merchant lists, so the state has to be set before each request.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.ProductManagerModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsSearchTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MM_Merchants_NearBy extends SpotliveModule {

	private PullToRefreshLayout refreshLayout;
	private PullableListView pullableListView;
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	/**
	 * Marks which kind of request is in flight. getCurrentPage uses it to pick the page, and
	 * notifyMerchants uses it to decide whether results replace the list or are appended.
	 */
	int currentState = REFRESH;
	MMMerchantAdapter mmMerchantAdapter;
	
	private int firstPage = 1;
	/**
	 * Page the next load-more asks for. It is reset to 2 after every refresh and only grows when a
	 * load-more returns at least one merchant, so an empty page is requested again next time.
	 */
	private int nextPage = firstPage;
	/**
	 * Search radius sent with every request. setAndStart overwrites it with the number parsed from
	 * the item's option7, and it stays 50000 if that parse fails.
	 */
	int distance = 50000;
	
	int iconWidth, layoutPad;
	/**
	 * The adapter's list. It only changes when a refresh or a non-empty load-more arrives.
	 */
	List showMerchantsList;
	/**
	 * Every merchant loaded since the last refresh; load-more pages are appended here first and
	 * then copied into showMerchantsList.
	 */
	List allMerchantsList;
	
	public MM_Merchants_NearBy(Context context) {
		super(context);
		listView = new RefreshListView(context);
		// Integer division on the screen width: on a 1080 px screen the icon is 270 and the
		// padding 13 (1080 / 80 = 13.5, truncated).
		iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
		showMerchantsList = new ArrayList();
		allMerchantsList = new ArrayList();
	}

	
	/**
	 * Always runs the empty check. Only when a layout is given does it also end the pull gesture,
	 * choosing refreshFinish or loadmoreFinish from currentState. A null layout, as passed from
	 * notifyMerchants and the first load, does only the empty check.
	 */
	final void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
			checkData();
            if(pullToRefreshLayout != null){
            	   switch (currentState) {
                	case REFRESH:
                		// 下拉刷新操作
                		pullToRefreshLayout.refreshFinish(0);
                		break;
                	case LoadMore:
                		// 加载操作
                		pullToRefreshLayout.loadmoreFinish(0);
                		break;
                	}
            	   
            }
	}

	private void checkData() {
		if (showMerchantsList.size() == 0) {
			showNodataLayout();
			setNodataDesc("未搜索到附近商家");
		} else
			hideNodataLayout();
	}
	
	/**
	 * REFRESH always asks for firstPage (1) and LoadMore asks for nextPage. The default 0 is
	 * unreachable because only these two constants are ever assigned.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch(currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		}
		return currentPage;
	}
	
	/**
	 * Sends one location search for the current page within distance, tagged with taskTag. The
	 * first load passes hideDialog false, while the pull gestures pass true. Success merges the
	 * page and failure rebinds what is already shown; both then finish the gesture through
	 * afterOperationList.
	 */
	final void getMerchantsNearBy(boolean hideDialog,final PullToRefreshLayout pullToRefreshLayout) {
		MerchantsSearchTask merchandtask = new MerchantsSearchTask(context, 0,"location",getCurrentPage(),distance);
		merchandtask.hideDialog(hideDialog);
		merchandtask.setTag(taskTag);
		merchandtask.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				notifyMerchants(response);
				afterOperationList(pullToRefreshLayout);
			}

			@Override
			public void onFailed(String response) {
				notifyFailedResult();
				afterOperationList(pullToRefreshLayout);
			}
		});
		merchandtask.executeFirst();
		
	}

	/**
	 * Order matters here: the slide header is created and started, and initRefreshListView creates
	 * pullableListView, before the header is added. The header also goes in before the adapter is
	 * set.
	 */
	private void initMainlayout() {
		slideViewModule = new SlideViewModule(context);
		showSlide(true);
		slideViewModule.setAndStart(transaction, context);
		slideLayoutHasShow = true;
		initRefreshListView();
		pullableListView.addHeaderView(slideViewModule);
		currentLayout.addView(listView, params);
		mmMerchantAdapter = new MMMerchantAdapter(context, iconWidth, layoutPad);
		mmMerchantAdapter.setItems(showMerchantsList);
		if(CurrentApp.currentAppIsQuanminmianfei()){
			mmMerchantAdapter.hideLable(true);
		}
		pullableListView.setAdapter(mmMerchantAdapter);
		pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored during a refresh and while the list is empty.
				if (listView.isRefreshing() || showMerchantsList.size() == 0)
					return;
				// Header views occupy the first positions, so with the single slide header
				// position 1 maps to merchant 0.
				int realIndex = position - pullableListView.getHeaderViewsCount();
				Merchants merchants = (Merchants) showMerchantsList
						.get(realIndex);
				// The target screen depends on the running app. Two of the apps open booth details
				// directly. Two others put the merchant in the static
				// ProductManagerModule.currentBooth and then open the lazy-boss category frame.
				// Every other app opens booth details by merchant id.
				if (CurrentApp.currentAppIsMiaomu())
					Merchants.showBoothDetailsLikeMM(context, merchants);
				else if(CurrentApp.currentAppIsQuanminmianfei()){
					Merchants.showQipeiBoothDetails(context, merchants);
				}
				else if (CurrentApp.currentAppIsChuchengzhuangyuan() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
					ProductManagerModule.currentBooth = merchants;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_LazyBossCates, "", null, SpotLiveEngine.userInfo, context);
				}
				else
					Merchants.showChuchengBoothDetails(context, merchants.getId());
			}
		});
	}

	/**
	 * Inflates the pull-to-refresh layout and looks up its list view, which is what receives the
	 * adapter and clicks. Each gesture sets currentState before sending its request, so the page
	 * and the merge mode match the gesture.
	 */
	private void initRefreshListView() {
		
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.personal_space"), null);
		currentLayout.addView(refreshLayout, params);

		// 设置下拉刷新和上拉加载的监听
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getMerchantsNearBy(true, pullToRefreshLayout);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getMerchantsNearBy(true, pullToRefreshLayout);
			}
		});

		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceIndex.getResourceId("R.id.personal_space_listview"));
		// A gray divider with alpha 50 out of 255, one pixel high.
		ColorDrawable sage = new ColorDrawable(Color.GRAY);  
		sage.setAlpha(50);
        pullableListView.setDivider(sage);
        pullableListView.setDividerHeight(1);
	}

	/**
	 * On failure the lists are left as they were and only rebound, so the user keeps the merchants
	 * already loaded.
	 */
	final void notifyFailedResult() {
		mmMerchantAdapter.setItems(showMerchantsList);
		mmMerchantAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Parses the response into merchants. A refresh replaces both lists and sets nextPage to 2. A
	 * load-more appends to allMerchantsList, and only if the page was non-empty does it bump
	 * nextPage and copy everything into showMerchantsList. Example: a refresh returns 10 (nextPage
	 * 2), a load-more returns 10 (20 shown, nextPage 3), and an empty load-more changes nothing,
	 * leaving nextPage at 3.
	 */
	final void notifyMerchants(String merchants) {
		List newMerchantsList = Merchants.getMerchants(merchants);
		switch (currentState) {
		case REFRESH:
			allMerchantsList.clear();
			showMerchantsList.clear();
			for (Iterator iterator = newMerchantsList.iterator(); iterator
					.hasNext();) {
				Merchants tmpmMerchants = (Merchants) iterator.next();
				showMerchantsList.add(tmpmMerchants);
				allMerchantsList.add(tmpmMerchants);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			for (Iterator iterator = newMerchantsList.iterator(); iterator
					.hasNext();) {
				Merchants tmpmMerchants = (Merchants) iterator
						.next();
				allMerchantsList.add(tmpmMerchants);
			}
			if (newMerchantsList.size() > 0) {
				nextPage++;
				showMerchantsList.clear();
				for (Iterator iterator = allMerchantsList.iterator(); iterator
						.hasNext();) {
					Merchants tmpmMerchants = (Merchants) iterator
							.next();
					showMerchantsList.add(tmpmMerchants);
				}
			}
			break;
		}

		mmMerchantAdapter.setItems(showMerchantsList);
		mmMerchantAdapter.notifyDataSetChanged();
		// Only the empty check runs here; the onSuccess caller then ends the gesture with its own
		// layout.
		afterOperationList(null);
	}
	
	
	/**
	 * Resolves the item, titles the screen and reads the radius. The layout must exist before the
	 * first request, because notifyMerchants writes to the adapter. Any exception while parsing
	 * option7 is swallowed and the default radius is kept.
	 */
	@Override
	public void setAndStart(AyTransaction aytransaction) {
		super.setAndStart(aytransaction);
		item = MousekeTools.getItemFromItemId(aytransaction.getTransactionId(),
				aytransaction.getParentId());
		if (item != null) {
			setTitle(item.getTitle());
			try {
				distance = Integer.parseInt(MousekeTools.getNumFromString(item.getOption7()));
			} catch (Exception e) {
			}
		}
		initMainlayout();
		getMerchantsNearBy(false, null);
	}
	
	@Override
	public void updateList() {
		super.updateList();
		// After the base update the no-data layout is hidden unconditionally, whatever the list
		// holds.
		hideNodataLayout();
	}

}
