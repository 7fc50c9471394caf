/*
 * Base for a screen that shows a pull-to-refresh list under a row of filter tabs. setAndStart gets
 * the item and its search entity from the transaction, then builds the layout: first the refresh
 * list, then one tab per top-menu entry. A choice in the tab popup is stored in keyWordsMap under
 * its tab index, and getKeyWordsStr later joins these choices into the query keywords. Subclasses
 * fetch data in getData, using getCurrentPage and currentState, and report back through
 * notifySuccessResult or notifyFailedResult, which update showList, allList, nextPage and the
 * no-data view.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayfo.AyfoBoothKeys;
import com.dalrator.sdk.tools.ayfo.AyfoSearchEntity;
import com.dalrator.sdk.ui.module.aizhecheng.LoveCityPopWindow;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ListViewModule extends SpotliveModule {
    /**
     * Holds REFRESH or LoadMore. It picks the page in getCurrentPage, how notifySuccessResult
     * merges results, and which finish call afterOperationList makes.
     */
    public int currentState = REFRESH;
    public static final int REFRESH = 1;
    public static final int LoadMore = 2;
    public int firstPage = 1;
    /**
     * Copied from firstPage when the object is built. Changing firstPage later has no effect here
     * until a successful refresh sets nextPage to firstPage + 1.
     */
    public int nextPage = firstPage;

    protected LinearLayout headLayout;
    private PullToRefreshLayout refreshLayout;
    protected PullableListView pullableListView;

    protected ListAdapter listViewAdapter;

    int resId_select = ResourceIndex.getResourceId("R.drawable.top_select");
    private int resId_unSelect = ResourceIndex.getResourceId("R.drawable.top_unselect");
    int color_select = AppTitleColors.getTitleFallbackColor();
    private int color_unSelect = AppTitleColors.MID_GREY;

    /**
     * Defaults that setAndStart replaces from the search entity, or that initKeyWordsAndDis
     * replaces from the item's option7 JSON.
     */
    protected String filter = "Booth";
    protected String distance = "50000";
    protected boolean searchBoothByFilterAndDistance = false;

    //从网络上下的博主信息显示
    public List showList = new ArrayList();
    //所有的博主信息  例用于筛选 只筛选所有的数据
    public List allList = new ArrayList();
    
    /**
     * When this is null, initHeadView hides the tab row.
     */
    AyfoSearchEntity searchEntity;
    
    public ListViewModule(Context context) {
	super(context);
	// Created here because the listener attached in initHeadView uses the popup and the map.
	cityPopWindow = new LoveCityPopWindow(context);
	keyWordsMap = new HashMap();
    }

    private void initHeadView() {
	cityPopWindow.setPopChooseListener(new LoveCityPopWindow.PopChooseListener() {
	    @Override
	    public void onChoose(String chooseValue, String chooseDesc, String key, final LinearLayout ll) {
		AyLog.d("POO", "chooseKeys => " + chooseValue);
		// An empty choice becomes the emptyChoose marker, so getKeyWordsStr can skip it and the
		// title can fall back to the item title.
		if (chooseValue.equals(""))
		    chooseValue = emptyChoose;
		int index = (Integer) ll.getTag();
		// The distance tab is stored as "searchRadius-<value>", for example "searchRadius-3000",
		// so getKeyWordsStr can spot it and split off the value at "-".
		if (key.equals(distancKey))
		    keyWordsMap.put(index, distancKey + "-" + chooseValue);
		else
		    keyWordsMap.put(index, chooseValue);
		TextView chooseItemText = (TextView) ll.findViewById(ResourceIndex
			.getResourceId("R.id.search_by_key_item_name"));
		chooseItemText.setText(chooseDesc);
		// Only the first tab changes the title: to the chosen value, or back to the item title
		// when the choice was cleared.
		if (index == 0) {
		    String bossTitle = "";
		    if (chooseValue.equals(emptyChoose)) {
			if (null != item)
			    bossTitle = item.getTitle();
		    } else {
			bossTitle = chooseValue;
		    }
		    setTitle(bossTitle);
		}
		// Refetches right after each choice, without a loading dialog, and passes null because no
		// pull gesture is in progress.
		getData(false, null);
	    }

	    @Override
	    public void onDismiss() {
		resetHeadLayout();
	    }
	});
	// The popup listener is attached even when the row is hidden.
	if (null == searchEntity) {
	    headLayout.setVisibility(View.GONE);
	    return;
	}
	headLayout.setVisibility(View.VISIBLE);
	List<AyfoBoothKeys> header = searchEntity.TopOptionMenuData;
	int size = header.size();
	if (size == 0)
	    return;
	// Every tab gets an equal share of the screen width, for example 1080 / 3 = 360 px. The size
	// == 0 return above prevents a division by zero.
	int screenW = SpotliveTabBarRootActivity.getScreenWidth() / size;
	LinearLayout.LayoutParams yiziParam = new LinearLayout.LayoutParams(screenW, LinearLayout.LayoutParams.WRAP_CONTENT);
	for (int i = 0; i < size; i++) {
	    final AyfoBoothKeys key = header.get(i);
	    final LinearLayout headItem = (LinearLayout) View.inflate(context, ResourceIndex
		    .getResourceId("R.layout.merchants_search_by_key_head_item"), null);
	    final TextView item_name = (TextView) headItem.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_name"));
	    final ImageView item_icon = (ImageView) headItem.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_icon"));
	    View item_line = headItem.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_line"));
	    // The last tab hides its separator line.
	    if (i == size - 1)
		item_line.setVisibility(View.GONE);
	    else
		item_line.setVisibility(View.VISIBLE);
	    item_name.setTextColor(color_unSelect);
	    item_icon.setImageResource(resId_unSelect);
	    // The tag holds the tab index, which onChoose reads back as the keyWordsMap key.
	    headItem.setTag(i);
	    String name = key.showTitle;
	    item_name.setText(name);
	    headLayout.addView(headItem, yiziParam);
	    headItem.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Clears the highlight on all tabs first, so only the tapped one ends up highlighted.
		    resetHeadLayout();
		    if (key.has2L())
			cityPopWindow.setL1List(key.l1List);
		    else
			cityPopWindow.setL2List(key.l2List);
		    cityPopWindow.showAsDropDown(headItem, headLayout);
		    item_name.setTextColor(color_select);
		    item_icon.setImageResource(resId_select);
		}
	    });
	}
    }

    private void initMainLayout() {
	// Order matters: refreshLayout must exist before foot.addView, and headLayout must be found
	// before initHeadView uses it.
	initRefreshListView();
	LinearLayout merchantss = (LinearLayout) View.inflate(context, ResourceIndex
		.getResourceId("R.layout.merchants_search_by_key"), null);
	headLayout = (LinearLayout) findViewById(merchantss, ResourceIndex
		.getResourceId("R.id.merchants_search_by_keys_layout"));
	initHeadView();
	LinearLayout foot = (LinearLayout) findViewById(merchantss, ResourceIndex
		.getResourceId("R.id.merchants_list_layout"));
	foot.addView(refreshLayout);
	currentLayout.addView(merchantss, params);
    }

    private void initRefreshListView() {
	refreshLayout = (PullToRefreshLayout) View.inflate(context, ResourceIndex
		.getResourceId("R.layout.personal_space"), null);
	// Each callback sets currentState before calling getData, so the page number and the later
	// finish call match the gesture.
	refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
	    @Override
	    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		currentState = ListViewModule.LoadMore;
		getData(true, pullToRefreshLayout);
	    }

	    @Override
	    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		currentState = ListViewModule.REFRESH;
		getData(true, pullToRefreshLayout);
	    }
	});
	pullableListView = (PullableListView) findViewById(refreshLayout, ResourceIndex
		.getResourceId("R.id.personal_space_listview"));
	Drawable colorDrawable = new ColorDrawable(Color.GRAY);
	// An alpha of 50 out of 255 makes the grey divider faint.
	colorDrawable.setAlpha(50);
	// Integer division, for example 1080 / 80 = 13 px.
	int dividerHeight = SpotliveTabBarRootActivity.getScreenWidth() / 80;
	pullableListView.setDivider(colorDrawable);
	pullableListView.setDividerHeight(dividerHeight);
    }

    /**
     * Called both before a tab is highlighted and when the popup is dismissed, so no tab stays
     * highlighted after the popup closes.
     */
    final void resetHeadLayout() {
	int size = headLayout.getChildCount();
	for (int i = 0; i < size; i++) {
	    LinearLayout head = (LinearLayout) headLayout.getChildAt(i);
	    TextView item_name = (TextView) head.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_name"));
	    ImageView item_icon = (ImageView) head.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_icon"));
	    item_name.setTextColor(color_unSelect);
	    item_icon.setImageResource(resId_unSelect);
	}
    }

    public void setListViewDividerHeight(int height) {
	pullableListView.setDividerHeight(height);
    }
    
    protected void setListAdapter(ListAdapter bossAdapter) {
	this.listViewAdapter = bossAdapter;
	pullableListView.setAdapter(listViewAdapter);
    }
    
    /**
     * The finish animation is stopped only when a layout is passed in. A null layout just updates
     * the no-data view.
     */
    protected void afterOperationList(PullToRefreshLayout pullToRefreshLayout) {
	checkForums();
	if (null != pullToRefreshLayout)
	    switch (currentState) {
		case REFRESH:
		    pullToRefreshLayout.refreshFinish(0);
		    break;
		case LoadMore:
		    pullToRefreshLayout.loadmoreFinish(0);
		    break;
	    }
    }

    protected void checkForums() {
	if (showList != null && showList.size() > 0)
	    hideNodataLayout();
	else {
	    showNodataLayout();
	    setNodataDesc("暂无数据");
	}
    }


    /**
     * Returns 0 if currentState holds neither known value.
     */
    protected int getCurrentPage() {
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
    
    /**
     * Only keys present in the JSON override distance and filter. A parse error is swallowed and
     * leaves the previous values.
     */
    protected void initKeyWordsAndDis(Item item) {
	String options7 = item.getOption7();
	if (MousekeTools.isJsonString(options7))
	    try {
		JSONObject jo = new JSONObject(options7);
		if (jo.has("distance"))
		    distance = jo.getString("distance");
		if (jo.has("keywords"))
		    filter = jo.getString("keywords");
	    } catch (Exception e) {
	    }
    }

    LoveCityPopWindow cityPopWindow;
    Map keyWordsMap;

    String distancKey = "searchRadius";
    String emptyChoose = "null";
    
    protected String getKeyWordsStr() {
	String keyStr;
	// With no tab choices, the raw filter is returned as is, without the fixed keywords or the
	// last city.
	if (null == keyWordsMap || keyWordsMap.size() == 0)
	    return filter;
	// The distance flag is recomputed from the current choices on every call.
	searchBoothByFilterAndDistance = false;
	Iterator it = keyWordsMap.keySet().iterator();
	StringBuilder sb = new StringBuilder();
	while (it.hasNext()) {
	    int i = (Integer) it.next();
	    String value = (String) keyWordsMap.get(i);
	    if (null == value)
		continue;
	    // A distance entry only sets distance and is never added to the keywords. For example,
	    // "searchRadius-3000" gives "3000", and "searchRadius-null" falls back to
	    // searchEntity.distance.
	    if (value.contains(distancKey)) {
		String[] dis = value.split("-");
		distance = emptyChoose.equals(dis[1]) ? searchEntity.distance : dis[1];
		searchBoothByFilterAndDistance = true;
		continue;
	    } else {
		// Any non-distance entry turns the flag on whenever distance is non-empty, even if that
		// entry is the empty marker.
		if (null != distance && !distance.equals(""))
		    searchBoothByFilterAndDistance = true;
	    }
	    if (emptyChoose.equals(value)) {
		continue;
	    }
	    sb.append(value + ";");
	}
	keyStr = sb.toString();
	// The fixed keywords and the last city are each appended once, and skipped if the string
	// already contains them.
	if (null != fixedKeywords && !fixedKeywords.equals("")) {
	    if (!keyStr.contains(fixedKeywords))
		keyStr += fixedKeywords + ";";
	}
	String lazyBossCityKey = getLazyBossLastCity();
	if (null != lazyBossCityKey && !lazyBossCityKey.equals("")) {
	    if (!keyStr.contains(lazyBossCityKey))
		keyStr += lazyBossCityKey + ";";
	}
	int keyStrLen = keyStr.length();
	// Every append ends in ";", so this strips only the trailing separator. For example, choices
	// "A" and "null" plus fixed "F" give "A;F;", which becomes "A;F".
	if (keyStr.contains(";")) {
	    keyStrLen -= 1;
	    keyStr = keyStr.substring(0, keyStrLen);
	}
	AyLog.d("POO", keyStr);
	return keyStr;
    }
    
    protected String fixedKeywords;
    
    @SuppressWarnings("unchecked")
    @Override
    public void setAndStart(AyTransaction transaction) {
	this.transaction = transaction;
	// The title and search settings are read only when the transaction yields an item. The layout
	// is built either way.
	item = MousekeTools.getItemWithTransaction(transaction);
	if (null != item) {
	    setTitle(item.getTitle());
	    //在item.Options7中读取
	    searchEntity = AyfoSearchEntity.getSearchEntity(item.getOption7());
	    if (null != searchEntity) {
		filter = searchEntity.keywords;
		distance = searchEntity.distance;
		fixedKeywords = searchEntity.fixedKeywords;
		// An empty distance turns distance search off. A null distance takes the else branch and
		// turns it on.
		if (null!=distance&&distance.equals("")) {
		    searchBoothByFilterAndDistance = false;
		} else {
		    searchBoothByFilterAndDistance = true;
		}
	    }
	}
	// Comes last because initHeadView reads the searchEntity set above.
	initMainLayout();
    }
    
    protected void notifyAdapter() {
	if (null != listViewAdapter) {
	    // The adapter is handed the showList reference again before each redraw.
	    listViewAdapter.setData(showList);
	    listViewAdapter.notifyDataSetChanged();
	}
    }
    
    protected void notifySuccessResult(List result) {
	switch (currentState) {
	case REFRESH:
	    // A refresh replaces both lists and moves nextPage to the page after the first, for
	    // example 2 when firstPage is 1.
	    allList.clear();
	    showList.clear();
	    for (Object bo : result) {
		showList.add(bo);
		allList.add(bo);
	    }
	    nextPage = firstPage + 1;
	    break;
	case LoadMore:
	    // Load-more results always go into allList. Only a non-empty page advances nextPage and
	    // rebuilds showList from allList, so an empty page leaves the page number where it was.
	    for (Object bo : result) {
		allList.add(bo);
	    }
	    if (result.size() > 0) {
		nextPage += 1;
		showList.clear();
		for (Object bo : allList) {
		    showList.add(bo);
		}
	    }
	    break;
	}
	notifyAdapter();
	// Passing null skips the finish calls, so only the no-data view is updated here.
	afterOperationList(null);
    }
    
  //请求失败回调展示内容
    protected void notifyFailedResult() {
	// A failure keeps both lists unchanged and only redraws and rechecks the no-data view.
	notifyAdapter();
	afterOperationList(null);
    }
    
    public abstract void getData(boolean shouldLoadingDialig, PullToRefreshLayout pullToRefreshLayout);
    
    
    @Override
    public void updateList() {
	super.updateList();
	// Hides the no-data view after the parent's update has run.
	hideNodataLayout();
    }
    
}
