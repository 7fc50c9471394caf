/*
 * Builds a vertically scrolling list with one web view per item of type "12" under the current
 * transaction, and puts a favorite toggle in the title bar. setAndStart inflates the layout, pads
 * the scroll view, creates the inner column and then calls addFlyer; updateList empties the column
 * and calls addFlyer again. The webs list is shared by addFlyer, the pause/resume hooks and
 * clearChildMemery, which each walk every created web view. isFavoriteRequesting blocks further
 * favorite taps until setFavorite runs, and setFavorite redraws the icon from the stored favorite
 * record.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.fragment.UserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpotliveFlyerModule extends SpotliveModule implements
UserInfoInterface, FavoriteListener {
	private LinearLayout linearLayout_all;
	private List flyerItems;
	private Map itemMap;
private List webs;
private int position;

private int flyer_layout_sv_pad_left = 20;
private int flyer_layout_sv_pad_top = 20;
private int flyer_layout_sv_pad_right = 20;
private int flyer_layout_sv_pad_bottom = 20;

private int flyerTxtSize = 18;
private ScrollView scrollView;

private LinearLayout flyerLayout;
private FrameLayout.LayoutParams params_m_w;

Item item;
boolean currentFlyerHasBeFavorite = false;
boolean isFavoriteRequesting = false;

/**
 * One percent of the screen width: 720 px gives 7. It is added on top of each scroll-view padding,
 * so each side ends up at 14.
 */
private int offsetPad = SpotliveTabBarRootActivity.getScreenWidth() / 100;

private int webView_w = SpotliveTabBarRootActivity.getScreenWidth();

public SpotliveFlyerModule(Context context) {
	super(context);
	// All four paddings replace the field defaults of 20 with the same one-percent value.
	flyer_layout_sv_pad_left = SpotliveTabBarRootActivity.getScreenWidth() / 100;
	flyer_layout_sv_pad_top = flyer_layout_sv_pad_left;
	flyer_layout_sv_pad_right = flyer_layout_sv_pad_left;
	flyer_layout_sv_pad_bottom = flyer_layout_sv_pad_left;
	flyerTxtSize = currentTxtSize;
	webs = new ArrayList();
}

/**
 * Needs setAndStart to have run first, because scrollView, linearLayout_all, itemMap and
 * params_m_w are only assigned there.
 */
private void addFlyer() {
	// Web views from an earlier build are released together with their parent rows, and the list
	// is emptied, so repeated rebuilds do not pile up instances.
	if (webs != null && webs.size() > 0) {
		for (Iterator it = webs.iterator(); it.hasNext();) {
			ProgressWebView web = (ProgressWebView) it.next();
			LinearLayout linearParent = (LinearLayout) web.getParent();
			MousekeTools.clearWebView(web, linearParent);
		}
		webs.clear();
	}
	if (flyerItems == null) {
		flyerItems = new ArrayList();
	} else {
		flyerItems.clear();
	}

	/**
	 * item List
	 */
	flyerItems = MousekeTools.getItemsFromType(
			transaction.getTransactionId(),
			"12", 0);
	// A null lookup result leaves the column empty, with no rows added.
	if (flyerItems == null) {
		return;
	}
	int length = flyerItems.size();

	// 网页宽度
	int width = FrameLayout.LayoutParams.FILL_PARENT;
	// 网页高度
	int height = FrameLayout.LayoutParams.WRAP_CONTENT;
	FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
			width, height);

	LinearLayout flyer_item_layout = null;
	SpotliveImageView flyer_item_img;
	RelativeLayout.LayoutParams flyer_item_img_params;
	int bitmapWidth;
	int bitmapHeight;

	SpotliveImageView flyer_item_img_play;
	LinearLayout flyer_des_web;
	ProgressWebView flyerItemDesWeb;
	TextView flyer_item_title;
	TextView flyer_item_subtitle;
	TextView flyer_item_des;
	if (length != 0) {
		for (int i = 0; i < length; i++) {
			item = (Item) flyerItems.get(i);
			flyer_item_layout = (LinearLayout) View.inflate(context,
					ResourceIndex.getResourceId("R.layout.flyer_item_layout"), null);
			flyer_item_img_play = (SpotliveImageView) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_item_img_play"));

			flyer_item_img = (SpotliveImageView) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_item_img"));
			// The image width is the screen width minus the scroll view's horizontal padding: 720
			// - 14 - 14 = 692. The height comes from the item's image size scaled to that width.
			bitmapWidth = SpotliveTabBarRootActivity.getScreenWidth()
					- scrollView.getPaddingLeft()
					- scrollView.getPaddingRight();

			bitmapHeight = MousekeTools
					.getBitmapDisplaySizeFromItemAndWidth(bitmapWidth, item).getHeight();
			flyer_item_img_params = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
			flyer_item_img.setLayoutParams(flyer_item_img_params);

			flyer_des_web = (LinearLayout) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_des_web"));

			// Each row gets a new web view built on the application context. It is recorded in
			// webs so that pause, resume and cleanup can reach it.
			flyerItemDesWeb = new ProgressWebView(context.getApplicationContext(),
					null);

			flyer_des_web.addView(flyerItemDesWeb, webParams);

			MousekeTools.initWebView(flyerItemDesWeb, context, false);

			webs.add(flyerItemDesWeb);
			// The item's description is rendered for webView_w, which is the full screen width and
			// not the padded width used for the image.
			MousekeTools.loadDataWithBaseURL(flyerItemDesWeb,
					Item.getShowDescFromItem(item, context, webView_w));

			flyer_item_title = (TextView) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_item_title"));
			flyer_item_subtitle = (TextView) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_item_subtitle"));
			flyer_item_des = (TextView) flyer_item_layout
					.findViewById(ResourceIndex.getResourceId("R.id.flyer_item_des"));
			flyer_item_title.setTextSize(flyerTxtSize + 1);
			flyer_item_title.setPadding(0, 0, 0, offsetPad);
			flyer_item_subtitle.setTextSize(flyerTxtSize - 3);
			flyer_item_subtitle.setTextColor(getResources().getColor(
					ResourceIndex.getResourceId("R.color.flyer_subtitle")));
			flyer_item_subtitle.setPadding(0, 0, 0, offsetPad);

			flyer_item_img.setClickable(true);
			flyer_item_img.setEnabled(true);

			// The row is attached before the null check below, so a null item still leaves its
			// inflated row in the column.
			linearLayout_all.addView(flyer_item_layout, params_m_w);
			// itemMap is keyed by the row index, which is autoboxed to Integer, and the last index
			// is kept in position.
			position = i;
			itemMap.put(position, item);

			// A null item stops the loop, so no later items are built.
			if (item == null) {
				return;
			}

			// The title, subtitle, description and both images are hidden, so each row shows only
			// its web view. The styling above has no visible effect.
			flyer_item_subtitle.setVisibility(View.GONE);
			flyer_item_title.setVisibility(View.GONE);
			flyer_item_des.setVisibility(View.GONE);
			flyer_item_img.setVisibility(View.GONE);
			flyer_item_img_play.setVisibility(View.GONE);
		}
	}

}

@Override
public void clearChildMemery() {
	super.clearChildMemery();
	allViewsInLayout.add(flyerLayout);
	allViewsInLayout.add(linearLayout_all);
	allViewsInLayout.add(scrollView);

	if (itemMap != null) {
		itemMap.clear();
	}

	// The web views are released here, but the webs list itself is not emptied.
	if (webs != null && webs.size() > 0) {
		for (Iterator it = webs.iterator(); it.hasNext();) {
			ProgressWebView web = (ProgressWebView) it.next();
			LinearLayout linearParent = (LinearLayout) web.getParent();
			MousekeTools.clearWebView(web, linearParent);
		}
	}
}

@Override
public void setAndStart(AyTransaction transaction) {
	super.setAndStart(transaction);
	// The title button is set up before the layout is built, so the icon and click handler exist
	// even if no items load.
	editQrcodeToFavorite();

	flyerLayout = (LinearLayout) View.inflate(context,
			ResourceIndex.getResourceId("R.layout.spotlive_flyer"), null);
	itemMap = new HashMap();

	params_m_w = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);

	scrollView = (ScrollView) flyerLayout.findViewById(ResourceIndex.getResourceId("R.id.flyer_scrollview"));
	scrollView.setVerticalScrollBarEnabled(false);

	// The scroll view's padding is set after it is attached to currentLayout.
	currentLayout.addView(flyerLayout, params);

	scrollView.setPadding(flyer_layout_sv_pad_left + offsetPad,
			flyer_layout_sv_pad_top + offsetPad, flyer_layout_sv_pad_right
			+ offsetPad, flyer_layout_sv_pad_bottom + offsetPad);

	linearLayout_all = new LinearLayout(context);
	linearLayout_all.setOrientation(LinearLayout.VERTICAL);
	linearLayout_all.setLayoutParams(params_m_w);
	scrollView.addView(linearLayout_all, params_m_w);

	addFlyer();

}

private void editQrcodeToFavorite() {
	title_qrcode.setVisibility(View.VISIBLE);
	title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.phone_icon"));
	// Taps are checked in this order: the double-click guard, the login requirement, then any
	// request already in flight.
	title_qrcode.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!AvoidDoubleClick.clickAble()) {
				return;
			}
			if (LoginUiActivity.needLoginFromLoginActivity(context)) {
				return;
			}
			if (isFavoriteRequesting) {
				return;
			}
			// This flag is cleared only in setFavorite. Until that callback arrives, further taps
			// return early.
			isFavoriteRequesting = true;
			if (currentFlyerHasBeFavorite) {
				FavoriteTools.sendFavoriteDeleteRequest(FavoriteTools
						.getFavoriteItemFromItemId(transaction
								.getTransactionId()), context,
								SpotliveFlyerModule.this, "flyer");
				// A delete flips the local state at once. An add waits for updateFavoriteIcon to
				// set it from the stored record.
				currentFlyerHasBeFavorite = false;
			} else {
				item = FavoriteTools.getItemFromItemId(transaction
						.getTransactionId());
				FavoriteTools.sendFavoriteAddRequest(item, context,
						10012, SpotliveFlyerModule.this,
						"flyer");
			}

		}
	});
}

/**
 * The favorite state is true when a stored favorite record exists for the transaction id.
 */
private boolean checkIsFavorite() {
	Object favoriteItem = FavoriteTools
	.getFavoriteItemFromItemId(transaction.getTransactionId());
	if (favoriteItem != null) {
		return true;
	}
	return false;
}

@Override
public void setFavorite() {
	isFavoriteRequesting = false;
	updateFavoriteIcon();
}

/**
 * Syncs currentFlyerHasBeFavorite with the stored record and picks the icon pair by title colour:
 * one pair for a WHITE title bar, another for any other colour.
 */
private void updateFavoriteIcon() {
	if (checkIsFavorite()) {
		if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE) {
			title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
		} else {
			title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_qingse"));
		}
		currentFlyerHasBeFavorite = true;
	} else {
		currentFlyerHasBeFavorite = false;
		if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE) {
			title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
		} else {
			title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_baise"));
		}
	}
}

@Override
public void spotliveOnPause() {
	super.spotliveOnPause();
	if (webs != null && webs.size() > 0) {
		// Each web view is paused separately, and its exceptions are swallowed so one failure does
		// not skip the rest.
		for (Iterator it = webs.iterator(); it.hasNext();) {
			ProgressWebView web = (ProgressWebView) it.next();
			if (web != null) {
				try {
					web.onPause();
				} catch (Exception e) {
				}
			}
		}
	}
}

@Override
public void spotliveOnResume() {
	super.spotliveOnResume();
	if (webs != null && webs.size() > 0) {
		for (Iterator it = webs.iterator(); it.hasNext();) {
			ProgressWebView web = (ProgressWebView) it.next();
			if (web != null) {
				try {
					web.onResume();
				} catch (Exception e) {
				}
			}
		}
	}
	// The icon is refreshed on resume because the favorite may have changed while the module was
	// paused.
	updateFavoriteIcon();
}

@Override
public void updateAdapter(String where) {
}

@Override
public void updateList() {
	super.updateList();
	// The column is emptied before rebuilding. addFlyer does not remove earlier rows itself, only
	// their web views.
	linearLayout_all.removeAllViews();
	addFlyer();
}
}
