/*
 * Builds its whole layout in setAndStart: a scrolling tab strip above a weighted fragment
 * container, with the cart button floating over both. showCates turns the level's children into
 * tabs and opens the first one. Each tap on a tab calls showCate, which replaces the container's
 * fragment with a new one built from that category's fields. The cart button is shared with each
 * fragment so its count follows additions made there.
 */
package com.dalrator.sdk.ui.module.abreast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The products of the level's categories (big-list layouts 88 and 90): a strip of the categories
 * (the level's children) over the products of the chosen one, one per row (productsCateTheme 1,
 * AbreastOneFragment) or two abreast (2, AbreastTwoFragment), with the cart button at the bottom
 * as in JDShopModule. The products of each category are kept in cacheProducts while the screen
 * lives.
 */
public class ProductsCateModule extends SpotliveModule {
	/**
	 * Static, so it is shared by every instance of this module.
	 */
	public static Map cacheProducts = new HashMap();
	int theme = 1;
	List cates = new ArrayList();
	LinearLayout tabs;
	FrameLayout container;
	ShoppingCatButton shopCat;

	public ProductsCateModule(Context context) {
		super(context);
		// Each new module empties the shared cache, so a new screen never starts with products
		// cached by an earlier one.
		cacheProducts.clear();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// Any theme other than 2, including the default 1, gives the one-per-row fragment in
		// showCate.
		if (getObject() instanceof JSONObject)
			theme = ((JSONObject) getObject()).optInt("productsCateTheme", 1);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		HorizontalScrollView strip = new HorizontalScrollView(context);
		tabs = new LinearLayout(context);
		strip.addView(tabs);
		main.addView(strip);
		container = new FrameLayout(context);
		// The container needs an id because the fragment transaction in showCate replaces its
		// content by that id.
		container.setId(View.generateViewId());
		// Zero height with weight 1 makes the container fill the height left under the tab strip.
		main.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
		RelativeLayout root = new RelativeLayout(context);
		root.addView(main, new RelativeLayout.LayoutParams(-1, -1));
		shopCat = new ShoppingCatButton(context);
		// For example, a screen width of 1080 gives a 154 px button, and (270 - 154) / 2 gives a
		// 58 px margin on each side.
		int catSize = SpotliveTabBarRootActivity.getScreenWidth() / 7;
		int catPad = (SpotliveTabBarRootActivity.getScreenWidth() / 4 - catSize) / 2;
		RelativeLayout.LayoutParams catP = new RelativeLayout.LayoutParams(catSize, catSize);
		catP.setMargins(catPad, catPad, catPad, catPad);
		// Only a bottom rule is set, so the button sits at the bottom left, above the list.
		catP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		shopCat.setShoppingCatImage(ResourceIndex.getResourceId("R.drawable.jdshop_cat_icon"));
		shopCat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					displayNextLevel(null, null, "10032", "", null);
			}
		});
		root.addView(shopCat, catP);
		currentLayout.addView(root, params);
		showCates();
	}

	@Override
	public void spotliveOnResume() {
		// shopCat is null until setAndStart has run; the count is refreshed because the cart can
		// change on other screens.
		if (shopCat != null)
			shopCat.updateShoppingCatNum();
		super.spotliveOnResume();
	}

	@Override
	public void updateList() {
		super.updateList();
		// tabs is created in setAndStart, so a list update that comes earlier skips the rebuild.
		if (tabs != null)
			showCates();
	}

	final void showCates() {
		cates = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		// The old tabs are removed so that a refresh does not add duplicate tabs.
		tabs.removeAllViews();
		int pad = DalratorConfSetting.title_height / 4;
		for (int i = 0; i < cates.size(); i++) {
			// Each tab's listener captures its own copy of the index.
			final int index = i;
			TextView tab = new TextView(context);
			tab.setPadding(pad, pad, pad, pad);
			tab.setText(((Item) cates.get(i)).getTitle());
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCate(index);
				}
			});
			tabs.addView(tab);
		}
		// When there are no categories, the container stays empty.
		if (cates.size() > 0)
			showCate(0);
	}

	final void showCate(int index) {
		for (int i = 0; i < tabs.getChildCount(); i++)
			((TextView) tabs.getChildAt(i)).setTextColor(i == index ? AppTitleColors.SCARLET : AppTitleColors.SLATE);
		Item cate = (Item) cates.get(index);
		ProductFragment fragment = theme == 2 ? new AbreastTwoFragment() : new AbreastOneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typename", cate.getTitle());
		bundle.putString("fragment_theme", cate.getOption1());
		// The category type must be numeric text, or parseInt throws NumberFormatException.
		bundle.putInt("fragment_type", Integer.parseInt(cate.getType()));
		bundle.putLong("fragment_transactionId", cate.getItemId());
		bundle.putLong("fragment_parentId", cate.getParentId());
		bundle.putLong("fragment_spotLayout", cate.getSpotLayout());
		bundle.putString("option8", cate.getOption8());
		fragment.setArguments(bundle);
		// Sharing the cart button lets the fragment update its count. The replace that follows
		// needs context to be a FragmentActivity, and commitAllowingStateLoss lets it run even
		// after the activity has saved its state.
		fragment.setShoppingCat(shopCat);
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
				.replace(container.getId(), fragment).commitAllowingStateLoss();
	}
}
