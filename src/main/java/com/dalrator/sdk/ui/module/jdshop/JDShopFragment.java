/*
 * Shows one category's child items as a staggered waterfall grid, filled from a shared cache, a
 * sync task or paged load-more requests. onCreate reads the transaction and parent ids from the
 * arguments and picks two or three columns. It then inflates the view and wires the RecyclerView,
 * adapter and listeners through initMainLayout. onCreateView reuses the list in
 * JDShopModule.cacheItems or starts syncData, which fills that cache. Scrolling to the last row
 * starts a LoadMoreDataTask, guarded by isRequesting, and afterLoadMoreData appends only the rows
 * beyond the previous list size.
 */
package com.dalrator.sdk.ui.module.jdshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.module.task.SyncNextLevelTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;

import java.util.ArrayList;
import java.util.List;

public class JDShopFragment extends Fragment implements
	UpdateAndLoadMoreInterface {
    /**
     * Column count for the grid and adapter; onCreate overwrites it with 2 or 3 before
     * initMainLayout reads it.
     */
    private int waterfallColumn = 2;
    private View mainView;
    LinearLayout loadingLayout;
    /**
     * Items the click and scroll handlers look up by adapter position; reassigned after sync,
     * cache reuse and load-more.
     */
    List mDatas;
    JDShopWaterAdapter mStaggeredHomeAdapter;
    LoadMoreDataTask moreDataTask;
    /**
     * Id of the item whose children are listed; used as the key into JDShopModule.cacheItems and
     * as the query argument for MousekeTools.getShowItems.
     */
    Long fragment_transactionId;
    Long fragment_parentId;
    /**
     * Cart button handed in by the hosting module; both uses check it for null first.
     */
    ShoppingCatButton shoppingCatButton;
    private void initEvent() {

	mStaggeredHomeAdapter
		.setOnAddClickListener(new JDShopWaterAdapter.OnAddItemClickLitener() {
		    @Override
		    public void onAddItemClick(View view, int position) {
			// Looks up the tapped row's children of type "27"; only the first match, if any, is
			// turned into goods.
			List itemsFromType = MousekeTools.getItemsFromType(
				((Item) mDatas.get(position)).getItemId(), "27", 0);
			Item jdItem = null;
			if (itemsFromType.size() > 0)
			    jdItem = (Item) itemsFromType.get(0);

			Goods goods = null;

			if (null != jdItem) {
			    goods = ShoppingPeople.shoppingPeople
				    .getGoodsNoAttrWithItem(jdItem);
			    // With stock the quantity becomes 1; without stock a toast is shown and the
			    // quantity is left as returned, so the check below decides whether anything is
			    // added.
			    if (goods.getGoodsInventory() > 0) {
				goods.setGoodsNum(1f);
			    } else {
				MousekeTools.showToast("库存不足",
					getActivity());
			    }
			}

			if (null != goods && goods.getGoodsNum() > 0f
				&& null != shoppingCatButton) {
			    ShoppingPeople.shoppingPeople
				    .addGoodsToShoppingCart(goods.clone());
			    shoppingCatButton.updateShoppingCatNum();
			}

		    }

		    @Override
		    public void onAddItemLongClick(View view, int position) {

		    }

		});
	mStaggeredHomeAdapter
		.setOnItemClickLitener(new JDShopWaterAdapter.OnItemClickLitener() {
		    @Override
		    public void onItemClick(View view, int position) {
			// Repeated taps are dropped by clickAble; exceptions from the lookup, the type parse
			// or navigation are swallowed, so such a tap does nothing.
			if (AvoidDoubleClick.clickAble()) {
			    try {
				Item item = (Item) mDatas.get(position);
				MousekeTools.displayNextUi(item.getItemId(),
					item.getParentId(),
					Integer.parseInt(item.getType()),
					item.getOption1(), item.getSpotLayout(),
					SpotLiveEngine.userInfo, getActivity());
			    } catch (Exception e) {
			    }
			}
		    }

		    @Override
		    public void onItemLongClick(View view, int position) {
		    }
		});
    }

    private void initMainLayout() {
	loadingLayout = (LinearLayout) mainView.findViewById(ResourceIndex
		.getResourceId("R.id.loading_foot"));
	RecyclerView recyclerView = (RecyclerView) mainView
		.findViewById(ResourceIndex.getResourceId("R.id.jd_waterfall"));
	mStaggeredHomeAdapter = new JDShopWaterAdapter(getActivity());
	// Item width is three quarters of the screen, e.g. 1080 px gives 810, the area beside the
	// module's quarter-width category column.
	mStaggeredHomeAdapter
		.setLayoutWidth((((SpotliveTabBarRootActivity.getScreenWidth() * 3) / 4)));
	mStaggeredHomeAdapter.setDatas(mDatas);
	mStaggeredHomeAdapter.setWaterfallColumn(waterfallColumn);
	// The second argument 1 is StaggeredGridLayoutManager.VERTICAL; the manager is kept in a field
	// because onScrolled queries it.
	gridLayoutManager = new StaggeredGridLayoutManager(waterfallColumn, 1);
	recyclerView.setLayoutManager(gridLayoutManager);
	recyclerView.setAdapter(mStaggeredHomeAdapter);
	recyclerView.setItemAnimator(new DefaultItemAnimator());
	initEvent();
	recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(RecyclerView recyclerView,
		    int newState) {
		super.onScrollStateChanged(recyclerView, newState);
	    }

	    @Override
	    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// With null the manager allocates an array with one entry per span, so its length equals
		// the column count.
		int[] positions = gridLayoutManager.findLastVisibleItemPositions((int[]) null);
		int lastPos = Math.max(positions[0], positions[1]);
		lastPos = Math.max(lastPos, positions[1]);
		// With three columns the third span is included; with two, only spans 0 and 1 exist. E.g.
		// spans ending at 17, 19 and 18 give lastPos 19.
		if (!set2Column()) {
		    lastPos = Math.max(lastPos, positions[2]);
		} else {
		    lastPos = Math.max(lastPos, positions[1]);
		}

		if (mStaggeredHomeAdapter.getItemCount() == 0)
		    return;
		try {
		    // Load-more starts only when the very last adapter row is visible and no request is
		    // pending; afterLoadMoreData clears isRequesting.
		    if (lastPos == mStaggeredHomeAdapter.getItemCount() - 1 && !isRequesting) {
			loadingLayout.setVisibility(View.VISIBLE);
			isRequesting = true;
			Item item = (Item) mDatas.get(lastPos);
			// The task gets the last row's id and parent id, this fragment as callback target, the
			// fragment's parent id and the child-changed date of the listed item.
			moreDataTask = new LoadMoreDataTask("",
				item.getItemId(), JDShopFragment.this,
				getActivity(), item.getParentId(),
				fragment_parentId, MousekeTools.getItemFromItemId(
					fragment_transactionId, fragment_parentId).getChildChangedDate());
			moreDataTask.execute();
		    }
		} catch (Exception e) {
		}
	    }
	});
    }

    final boolean set2Column(){
    	return CurrentApp.currentAppIsYuanfang() || CurrentApp.currentAppIsShangchengshenghuo();
    }
    
    /**
     * After a successful sync the children are reloaded, given to the adapter and cached under
     * fragment_transactionId so a later onCreateView skips the sync; failure is ignored.
     */
    private void syncData() {
	Item item = MousekeTools.getItemFromItemId(fragment_transactionId,
		fragment_parentId);
	SyncNextLevelTask syncNextlevelTask = new SyncNextLevelTask(
		getActivity(), item, 1);
	syncNextlevelTask.setResponseListener(new BaseTask.ResponseListener() {
	    @Override
	    public void onSuccess(String succuessMessage) {
		mDatas = MousekeTools.getShowItems(fragment_transactionId,
			0, 1);
		mStaggeredHomeAdapter.addDates(mDatas);
		JDShopModule.cacheItems.put(fragment_transactionId, mDatas);
	    }

	    @Override
	    public void onFailed(String failedMessage) {}
	});
	syncNextlevelTask.execute();
    }

    @Override
    public void afterUpdateData() {

    }

    @Override
    public void afterLoadMoreData() {
	// Cleared first so a later scroll to the end can request again.
	isRequesting = false; 
	loadingLayout.setVisibility(View.GONE);
	// New rows are those past the old size: 20 rows before and 30 after appends indices 20 to 29.
	// This relies on the reloaded list keeping earlier rows first, in the same order.
	int now = mDatas.size();
	mDatas = MousekeTools.getShowItems(fragment_transactionId, 0, 1);
	int next = mDatas.size();
	List newMore = new ArrayList();
	for (int n = now; n < next; n++) {
	    newMore.add(mDatas.get(n));
	}
	if (newMore.size() != 0) {
	    mStaggeredHomeAdapter.addDates(newMore);
	}
    }

    StaggeredGridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	// Arguments must be set, as JDShopModule.getFragment does; Bundle.getLong returns 0 for a
	// missing key.
	Bundle argument = getArguments();
	fragment_transactionId = argument.getLong("fragment_transactionId");
	fragment_parentId = argument.getLong("fragment_parentId");
	mDatas = new ArrayList<Item>();
	// Inflated once here rather than in onCreateView, so every onCreateView returns the same view
	// and adapter.
	mainView = View.inflate(getActivity(),
		ResourceIndex.getResourceId("R.layout.jdshop_fragment"), null);
	if(set2Column()){
	    waterfallColumn = 2;
    	}else {
    	    waterfallColumn = 3;
    	}
	initMainLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Cached rows are copied in only while the adapter is empty, so a recreated view does not
	// append them twice.
	if (JDShopModule.cacheItems.containsKey(fragment_transactionId)) {
	    if (mStaggeredHomeAdapter.getItemCount() == 0) {
		mDatas = (List) JDShopModule.cacheItems.get(fragment_transactionId);
		mStaggeredHomeAdapter.addDates(mDatas);
	    }
	} else {
	    syncData(); 
	}
	return mainView;
    }

    boolean isRequesting = false;

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    public void setShoppingCatView(ShoppingCatButton catView) {
	shoppingCatButton = catView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	if (isVisibleToUser
		&& isVisible()) {
	    if (null != shoppingCatButton)
		shoppingCatButton.updateShoppingCatNum();
	}
	super.setUserVisibleHint(isVisibleToUser);
    }
    
}
