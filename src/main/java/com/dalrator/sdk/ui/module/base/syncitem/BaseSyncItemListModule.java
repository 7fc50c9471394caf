/*
 * Shows a transaction's items in a pull-to-refresh list, with a slide module as the list header.
 * setAndStart builds the layout and list view, so setListAdapter must run after it. Pulling down
 * asks the engine to remount the transaction's level, and pulling up starts a LoadMoreDataTask
 * from the last shown item. updateList and afterLoadMoreData reload showItems, push them to the
 * adapter, and end the gesture that currentState records.
 */
package com.dalrator.sdk.ui.module.base.syncitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class BaseSyncItemListModule extends SpotliveModule implements UpdateAndLoadMoreInterface {
    /**
     * Values for currentState, which afterOperationList reads to choose between refreshFinish and
     * loadmoreFinish.
     */
    public static final int REFRESH = 1;
    public static final int LoadMore = 2;

    public int currentState = REFRESH;

    /**
     * Stays null until the first gesture, and afterOperationList skips the finish call while it is
     * null.
     */
    PullToRefreshLayout pullToRefreshLayout;

    PullableListView pullableListView;
    private BaseSyncItemAdapter listViewAdapter;
    LoadMoreDataTask moreDataTask;
    /**
     * The adapter is given this list, but initItems replaces the whole object, so every reload
     * must call setItems again.
     */
    List showItems = new ArrayList();

    public BaseSyncItemListModule(Context context) {
        super(context);
    }

    /**
     * pullableListView is created in initRefreshListView, so calling this before setAndStart
     * dereferences null.
     */
    public void setListAdapter(BaseSyncItemAdapter adapter) {
        listViewAdapter = adapter;
        listViewAdapter.setItems(showItems);
        pullableListView.setAdapter(listViewAdapter);
    }

    /**
     * Updates the empty-state view first, then closes the spinner of whichever gesture set
     * currentState.
     */
    private void afterOperationList() {
        checkForums();

        if (null == pullToRefreshLayout) {
            return;
        }
        switch (currentState) {
        case REFRESH:
            pullToRefreshLayout.refreshFinish(0);
            break;
        case LoadMore:
            pullToRefreshLayout.loadmoreFinish(0);
            break;

        default:
            break;
        }
    }

    private void checkForums() {
        // A null list counts as empty, as does a list of size zero, and both show the no-data
        // layout.
        if (null != showItems && showItems.size() > 0) {
            hideNodataLayout();
        } else {
            showNodataLayout();
            setNodataDesc("暂无数据");
        }
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        // super runs first so that transaction and the layout fields are set before the list is
        // built.
        super.setAndStart(transaction);
        initRefreshListView();
    }

    private void initItems() {
        showItems = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
    }

    private void initRefreshListView() {
        slideViewModule = new SlideViewModule(context);
        slideViewModule.hideBottomLine();

        showSlide();
        // The slide module is shown as the list's header view instead of in its own layout.
        hasSlideLayout.setVisibility(View.GONE);

        PullToRefreshLayout layout = (PullToRefreshLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.personal_space"), null);
        currentLayout.addView(layout, params);

        // 设置下拉刷新和上拉加载
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                BaseSyncItemListModule.this.pullToRefreshLayout = pullToRefreshLayout;
                // With no items there is no last item to page from, so the gesture ends at once.
                currentState = LoadMore;
                if (null == showItems) {
                    afterOperationList();
                    return;
                }
                int size = showItems.size();
                if (size == 0) {
                    afterOperationList();
                    return;
                }
                // The last shown item gives the item id and parent ids the task uses as its
                // starting point for the next page.
                Item item = (Item) showItems.get(size - 1);
                if (null != item && null != transaction) {
                    Item fItem = MousekeTools.getItemFromItemId(item.getParentId(), transaction.getParentId());

                    moreDataTask = new LoadMoreDataTask("", item.getItemId(), BaseSyncItemListModule.this, context, item.getParentId(), transaction.getParentId(), fItem.getChildChangedDate());
                    moreDataTask.execute();
                } else {
                    afterOperationList();
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                BaseSyncItemListModule.this.pullToRefreshLayout = pullToRefreshLayout;
                currentState = REFRESH;
                // Refresh hands this module to the engine with the transaction, and the list
                // reloads when updateList runs.
                SpotLiveEngine.instance.mountLevelDescription(transaction, BaseSyncItemListModule.this, true);
            }
        });

        // 设置列表
        pullableListView = (PullableListView) findViewById(layout, ResourceIndex.getResourceId("R.id.personal_space_listview"));

        // setAlpha takes 0 to 255, so 50 gives a faint gray divider one pixel high.
        Drawable drawable = new ColorDrawable(Color.GRAY);
        drawable.setAlpha(50);
        pullableListView.setDivider(drawable);
        pullableListView.setDividerHeight(1);

        pullableListView.addHeaderView(slideViewModule);

        pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = (Item) parent.getItemAtPosition(position);
            }

        });
    }

    @Override
    public void afterUpdateData() {
    }

    @Override
    public void afterLoadMoreData() {
        initItems();
        // The adapter must get the new list object before notifyDataSetChanged, or it keeps
        // showing the old one.
        listViewAdapter.setItems(showItems);
        listViewAdapter.notifyDataSetChanged();
        afterOperationList();
    }

    public void setListViewDividerHeight(int height) {
        pullableListView.setDividerHeight(height);
    }

    @Override
    public void updateList() {
        initItems();
        listViewAdapter.setItems(showItems);
        listViewAdapter.notifyDataSetChanged();
        afterOperationList();
        // The module's own list work is done before the superclass's updateList runs.
        super.updateList();
    }

}
