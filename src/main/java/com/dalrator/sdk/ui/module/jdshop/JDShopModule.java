/*
 * Builds a shop screen with a quarter-width scrolling column of category labels beside a container
 * holding one JDShopFragment, plus an optional cart button. setAndStart inflates the layout and
 * sets up the hidden cart. updateList then loads the categories, shows the first one's fragment,
 * decides cart visibility and builds one label per category. Tapping a label highlights it,
 * scrolls it toward the column's middle and puts a new fragment for that category in the
 * container. The static cacheItems map, cleared on construction and in ayRecycle, lets those
 * fragments reuse loaded rows.
 */
package com.dalrator.sdk.ui.module.jdshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Recycle")
public class JDShopModule extends SpotliveModule {

    private RelativeLayout mainLayout;
    /**
     * Parallel arrays indexed by category position; each label view's id equals its index.
     */
    private TextView[] toolsTextViews;
    private View[] views;
    private ScrollView scrollView;
    /**
     * Zero means not yet measured, so the getters retry until layout yields a nonzero size.
     */
    private int scrollViewHeight = 0;
    private int scrollViewMiddle = 0;
    int currentItem = 0;
    FragmentManager manager;
    private ShoppingCatButton shopCat;

    private boolean showShoppingCat = true;

    JDShopFragment currentFragment;

    /**
     * The view id is the category index set in showToolsView. Highlight and scroll change only for
     * a different label, but every tap, including on the current label, replaces the container
     * with a new fragment.
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    int id = v.getId();
	    if (currentItem != id) {
		changeTextColor(id);
		changeTextLocation(id);
	    }
	    currentItem = id;
	    currentFragment = getFragment(currentItem);
	    if (currentFragment != null) {
		manager.beginTransaction()
			.replace(ResourceIndex.getResourceId("R.id.jdshop_fl_container"),
				currentFragment).commit();
	    }
	}
    };
    private List items = new ArrayList();
    /**
     * Sizes follow screen width: at 1080 px the column is 270, the cart 154 and the margin (270 -
     * 154) / 2 = 58, centring the cart in the column.
     */
    private int toolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
    private int catSize = SpotliveTabBarRootActivity.getScreenWidth() / 7;
    private RelativeLayout.LayoutParams catP = new RelativeLayout.LayoutParams(
	    catSize, catSize);
    private int catPad = (toolsWidth - catSize) / 2;

    /**
     * cacheItems is static and shared by all instances and their fragments; it is created on first
     * use and emptied here, so a new module starts without cached rows.
     */
    public JDShopModule(Context context) {
	super(context);
	if (CurrentApp.currentAppIsYuemei()) {
	    showShoppingCat = false;
	}
	if (null == cacheItems) {
	    cacheItems = new HashMap();
	}
	cacheItems.clear();
    }

    final void changeTextColor(int index) {
	for (int n = 0; n < toolsTextViews.length; n++) {
	    if (n != index) {
		toolsTextViews[n].setTextColor(AppTitleColors.SLATE);
		toolsTextViews[n].setBackgroundResource(ResourceIndex
			.getResourceId("R.drawable.quick_left_unselect"));
	    }
	}
	toolsTextViews[index].setBackgroundResource(ResourceIndex
		.getResourceId("R.drawable.quick_left_select"));
	toolsTextViews[index].setTextColor(AppTitleColors.SCARLET);
    }

    /**
     * Puts the label's centre at the column's middle: top 400, height 80 and middle 300 give 400 -
     * 300 + 40 = 140.
     */
    final void changeTextLocation(int index) {
	int locationMiddle = views[index].getTop()
		- getScrollViewMiddle()
		+ getViewheight(views[index]) / 2;
	scrollView.smoothScrollTo(0, locationMiddle);
    }

    /**
     * Builds a fresh fragment on each call and returns null when no categories are loaded.
     * JDShopFragment reads the transaction and parent id keys, and the shared cart button is
     * passed along.
     */
    final JDShopFragment getFragment(int index) {
	JDShopFragment fragment = null;
	if (null == items || items.size() == 0)
	    return fragment;
	fragment = new JDShopFragment();
	Bundle bundle = new Bundle();
	Item dateItem = (Item) items.get(index);
	bundle.putString("typename", dateItem.getTitle());
	bundle.putString("fragment_theme", dateItem.getOption1());
	bundle.putInt("fragment_type", Integer.parseInt(dateItem.getType()));
	bundle.putLong("fragment_transactionId", dateItem.getItemId());
	bundle.putLong("fragment_parentId", dateItem.getParentId());
	bundle.putLong("fragment_spotLayout", dateItem.getSpotLayout());
	fragment.setArguments(bundle);
	fragment.setShoppingCatView(shopCat);
	return fragment;
    }

    private int getScrollViewMiddle() {
	if (scrollViewMiddle == 0) {
	    scrollViewMiddle = getScrollViewheight() / 2;
	}
	return scrollViewMiddle;
    }

    private int getScrollViewheight() {
	// Holds the ScrollView's height; a zero result before layout is recomputed on the next call.
	if (scrollViewHeight == 0) {
	    scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
	}
	return scrollViewHeight;
    }

    private int getViewheight(View view) {
	return view.getBottom() - view.getTop();
    }

    /**
     * Called from setAndStart; the cart stays hidden until updateList decides, pinned to the
     * bottom with catPad margins on every side.
     */
    private void initMainLayout() {
	mainLayout = (RelativeLayout) View.inflate(context,
		ResourceIndex.getResourceId("R.layout.jdshop"), null);
	currentLayout.addView(mainLayout, params);
	scrollView = (ScrollView) findViewById(
		mainLayout,
		ResourceIndex
			.getResourceId("R.id.jdshop_tools_scrlllview"));
	shopCat = (ShoppingCatButton) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.jdshop_cat"));
	shopCat.setVisibility(View.GONE);
	catP.setMargins(catPad, catPad, catPad, catPad);
	catP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
		RelativeLayout.TRUE);
	shopCat.setLayoutParams(catP);
	shopCat.setShoppingCatImage(ResourceIndex
		.getResourceId("R.drawable.jdshop_cat_icon"));
	shopCat.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (AvoidDoubleClick.clickAble()) {
		    displayNextLevel(null, null, "10032", "", null);
		}
	    }
	});
    }

    /**
     * Falls back to the activity's support manager, which requires context to be a
     * FragmentActivity; commitAllowingStateLoss lets the replace run even after state is saved.
     */
    private void initPager() {
	manager = this.getFragmentManager();
	if (manager == null) {
	    manager = ((FragmentActivity) context)
		    .getSupportFragmentManager();
	}
	currentItem = 0;
	currentFragment = getFragment(currentItem);
	if (currentFragment != null) {
	    manager.beginTransaction()
		    .replace(ResourceIndex.getResourceId("R.id.jdshop_fl_container"),
			    currentFragment).commitAllowingStateLoss();
	}
    }

    /**
     * Old label views are removed first so repeated updateList calls do not stack duplicates; the
     * first label is highlighted at the end.
     */
    private void showToolsView() {
	LinearLayout tools = (LinearLayout) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.jdshop_tools"));
	int itemCount = items.size();
	int toolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
	tools.setLayoutParams(new FrameLayout.LayoutParams(toolsWidth,
		FrameLayout.LayoutParams.MATCH_PARENT));
	tools.setBackgroundColor(AppTitleColors.OFF_WHITE_GREY);
	toolsTextViews = new TextView[itemCount];
	if (null != views) {
	    for (View old : views) {
		tools.removeView(old);
	    }
	}
	views = new View[itemCount];
	for (int n = 0; n < itemCount; n++) {
	    Item item = (Item) items.get(n);
	    View view = View.inflate(context,
		    ResourceIndex.getResourceId("R.layout.jdshop_leftlist"),
		    null);
	    view.setId(n);
	    view.setOnClickListener(toolsItemListener);
	    TextView text = (TextView) view.findViewById(ResourceIndex
		    .getResourceId("R.id.jdshop_leftlist_text"));
	    text.setSingleLine();
	    text.setEllipsize(TextUtils.TruncateAt.END);
	    text.setText(item.getTitle());
	    tools.addView(view);
	    toolsTextViews[n] = text;
	    views[n] = view;
	}
	changeTextColor(0);
    }

    @Override
    public void ayRecycle() {
	super.ayRecycle();
	if(cacheItems != null)
	    cacheItems.clear();
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
	super.setAndStart(transaction);
	initMainLayout();
    }

    @Override
    public void spotliveOnResume() {
	if (null != shopCat) {
	    shopCat.updateShoppingCatNum();
	}
	super.spotliveOnResume();
    }

    /**
     * With no categories the pager, cart and labels are left as they were; otherwise the cart
     * follows item.showCatOnTitleRight when an item is found.
     */
    @Override
    public void updateList() {
	super.updateList();
	items = MousekeTools
		.getShowItems(transaction.getTransactionId(), 0, 1);
	if (items.size() == 0)
	    return;
	initPager();
	item = MousekeTools.getItemWithTransaction(transaction);
	if (null != item) {
	    showShoppingCat = item.showCatOnTitleRight();
	}
	if (showShoppingCat) {
	    shopCat.setVisibility(View.VISIBLE);
	} else {
	    shopCat.setVisibility(View.GONE);
	}
	showToolsView();
    }
    
    /**
     * Maps a category item id to the rows loaded for it; JDShopFragment writes and reads it.
     */
    public static Map cacheItems;
}
