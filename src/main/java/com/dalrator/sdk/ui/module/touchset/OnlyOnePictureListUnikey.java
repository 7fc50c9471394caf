/*
 * Shows a parent item's children as a list of single-picture rows in an AyListView, with an
 * optional title header and an optional footer button that opens a longer list. getView must run
 * first to store the item and create the list. initView then calls getHeader, which filters the
 * children and fills showItems; only after that does it decide on the footer, build the adapter
 * over showItems and set the click handling. Clicking a row opens the item's next module, or, for
 * certain item ids or titles depending on the running app, switches to another app or opens a
 * specific frame.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.DownloadImageSize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.showmore.ShowMoreBigtrip;
import com.dalrator.sdk.ui.module.touchset.adapter.OnlyOnePictureAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

public class OnlyOnePictureListUnikey extends TouchParent implements
		TouchSetItemInterface {
	private LinearLayout part3TitleLayout;
	private TextView part3Title;

	private OnlyOnePictureAdapter onePictureAdapter;
	AyListView listView;

	private LinearLayout footLayout;
	private AyButton checkMore;

	private int listViewPad;
	/**
	 * Set by getHeader when there are more usable children than itemCount and read by initView, so
	 * getHeader must run first.
	 */
	private boolean hasFootView = false;

	/**
	 * Rows given to the adapter: the first itemCount usable children, in their original order.
	 */
	List<Item> showItems = new ArrayList<Item>();

	public OnlyOnePictureListUnikey(Context c) {
		super(c);
	}

	/**
	 * Loads the children, skips any whose download image size has a zero width or height, and
	 * keeps at most itemCount of the rest in showItems. Returns null, meaning no header, when the
	 * title is empty and nothing overflows, or when hideTitle is true; otherwise returns the
	 * inflated title layout.
	 */
	private LinearLayout getHeader(Item item) {
		List<Item> items0 = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		List<Item> items = new ArrayList<Item>();
		for (int i = 0, NN = items0.size(); i < NN; i++) {
			Item item0 = items0.get(i);
			DownloadImageSize downloadImageSizeFromItem = MousekeTools.getDownloadImageSizeFromItem(item0);
			if (downloadImageSizeFromItem.w == 0
					|| downloadImageSizeFromItem.h == 0)
				continue;
			items.add(item0);
			// Example: with itemCount 3 and 5 usable children, showItems gets the first 3 while
			// items keeps all 5, so items.size() > itemCount turns the footer on.
			if (showItems.size() < itemCount)
				showItems.add(item0);
		}
		part3TitleLayout = (LinearLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.only_one_pic_header"), null);
		part3TitleLayout.setBackgroundColor(Color.WHITE);
		part3Title = (TextView) part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.only_one_pic_title"));
		String title = item.getTitle();
		// With more usable items than itemCount, a header is built even if the title is empty, and
		// the foot offers the rest.
		if (items.size() > itemCount) {
			hasFootView = true;
		} else {
			hasFootView = false;
			if (title == null || "".equals(title))
				return null;
		}
		part3Title.setText(title);
		part3Title.setTextSize(titleTxtSize);
		part3Title.setTextColor(AppTitleColors.MID_GREY);
		// hideTitle is checked after hasFootView is set, so the footer can still appear without a
		// header.
		if (MousekeTools.hideTitle(item)) {
			return null;
		} else {
			part3TitleLayout.setVisibility(View.VISIBLE);
			part3TitleLayout.setPadding(pad_total_layout, 0, pad_total_layout, 0);
		}
		return part3TitleLayout;
	}

	/**
	 * Inflates the footer button with a height of one thirteenth of the screen, for example 1920 /
	 * 13 = 147 pixels.
	 */
	private void initFootView(final Item item) {
		footLayout = (LinearLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.only_one_pic_foot"), null);
		int h = SpotliveTabBarRootActivity.getScreenHeight() / 13;
		LinearLayout.LayoutParams foot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		checkMore = (AyButton) footLayout.findViewById(ResourceIndex.getResourceId("R.id.only_one_pic_footview"));
		checkMore.setLayoutParams(foot);
		checkMore.setSpecialBtn(mContext, AppTitleColors.WHITE, AppTitleColors.LIGHT_GREY, AppTitleColors.SLATE);
		checkMore.setVisibility(View.VISIBLE);
		checkMore.setText("查看更多");
		checkMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// These static fields are assigned before displayNextUi opens the show-more
					// frame. They carry the parent id, the number of rows already shown and the
					// title.
					ShowMoreBigtrip.moreId = item.getItemId();
					ShowMoreBigtrip.showCount = itemCount;
					ShowMoreBigtrip.moreTitle = item.getTitle();
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ShowMoreBigtrip, "", null, SpotLiveEngine.userInfo, mContext);
				}
			}
		});
	}

	@Override
	public int getChildHeight() {
		return height_warp;
	}

	@Override
	public View getView(Item item) {
		this.item = item;
		// The list is created once, with top and bottom padding equal to pad_total_layout.
		if (listView == null) {
			listView = new AyListView(mContext);
			listViewPad = pad_total_layout;
			listView.setPadding(0, listViewPad, 0, listViewPad);
		}
		return listView;
	}

	@Override
	public void initView() {
		// Header and footer are added before setAdapter, which older Android list views require.
		LinearLayout headLine = getHeader(item);
		if (headLine != null)
			listView.addHeaderView(headLine);
		if (hasFootView) {
			initFootView(item);
			listView.addFooterView(footLayout);
		}
		onePictureAdapter = new OnlyOnePictureAdapter(showItems, mContext,
				item);
		onePictureAdapter.setLayoutPad(0, 0);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.requestDisallowInterceptTouchEvent(true);
		AbsListView.LayoutParams listViewParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listViewParams);
		listView.setAdapter(onePictureAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// Converts the list position to a showItems index by removing header rows;
					// with a header, position 1 maps to index 0. A footer click gives an index
					// past the end, so get throws and the empty catch turns it into a no-op.
					int position0 = position - listView.getHeaderViewsCount() + 0;
					try {
						final Item tempItem = showItems.get(position0);
						// SecretKey checks come first. The CurrentApp checks run only when neither
						// key matches, and the final else covers every other app. In each branch
						// one item id or exact title switches to another app key or a specific
						// frame, and any other item opens its next module.
						if (SpotLiveEngine.SecretKey.equals("APP_KEY_1")) {
							if (tempItem.getItemId() - 246945 == 0) {
								MousekeTools.switch2AnotherApp(mContext, "APP_KEY_2");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else if (SpotLiveEngine.SecretKey.equals("APP_KEY_2")) {
							if (tempItem.getItemId() - 256706 == 0) {
								MousekeTools.switch2AnotherApp(mContext, "APP_KEY_1");
							} else if (tempItem.getItemId() - 267784 == 0) {
								MousekeTools.displayNextUi(null, null,
										SpotLiveEngine.FRAME_TYPE_DriverAuditModule, "", null, SpotLiveEngine.userInfo, mContext);
							} else {
								tempItem.displayNextModule(mContext);
							}
						}
						
						else if (CurrentApp.currentAppIsLanzhuanggui()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("执行切换懒掌柜商家版")) {
								MousekeTools
										.switch2AnotherApp(mContext, "APP_KEY_3");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("执行切换懒掌柜买家版")) {
								MousekeTools.switch2AnotherApp(mContext,
										"APP_KEY_4");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("切换商家")) {
								MousekeTools
										.switch2AnotherApp(mContext, "APP_KEY_5");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else if (CurrentApp
								.currentAppIsChuchengzhuangyuan_booth()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("切换买家")) {
								MousekeTools.switch2AnotherApp(mContext,
										"APP_KEY_6");
							} else {
								tempItem.displayNextModule(mContext);
							}

						} else if (CurrentApp
								.currentAppIsSanjinxing()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("车主版")) {
								MousekeTools
										.switch2AnotherApp(mContext, "APP_KEY_7");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else if (CurrentApp
								.currentAppIsSanjinxing_Driver()) {
							String title = tempItem.getTitle();
							if (title != null
									&& title.equals("乘客版")) {
								MousekeTools
										.switch2AnotherApp(mContext, "APP_KEY_8");
							} else {
								tempItem.displayNextModule(mContext);
							}
						} else {
							// In the remaining apps, one item id opens the post-goods frame
							// instead of the item's module.
							if (tempItem.getItemId() - 378381 == 0) {
								MousekeTools.displayNextUi(null, null,
										SpotLiveEngine.FRAME_TYPE_WuliushijiePostGoods, "", null, SpotLiveEngine.userInfo, mContext);
							} else {
								tempItem.displayNextModule(mContext);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});

	}

}
