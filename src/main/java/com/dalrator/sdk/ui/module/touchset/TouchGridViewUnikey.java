/*
 * Shows a child item's entries as a four-column grid of square images with optional captions,
 * under a header title. getView builds the header and the grid once and records the item. initView
 * must follow it, because it reads the recorded item, fills the header and installs a
 * TouchGridAdapter over at most itemCount entries. The adapter binds each cell's picture and
 * caption, and routes taps on the picture to MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.List;

public class TouchGridViewUnikey extends TouchParent implements TouchSetItemInterface {
	
	private LinearLayout mainLayout;
	private LinearLayout part3TitleLayout;
	private TextView part3Title;
	private DalratorGridView gridview;
	private TouchGridAdapter gridAdapter;
	/**
	 * Grid column count; getView divides the screen width by it, e.g. 1080 px / 4 = 270 px per
	 * column.
	 */
	private int columns = 4;
	/**
	 * The list the adapter shows, already cut to itemCount; it stays unset if getShowItems
	 * returned null.
	 */
	private List showItems;

	public TouchGridViewUnikey(Context context) {
		super(context);
	}

	@Override
	public int getChildHeight() {
		return height_warp;
	}

	@Override
	public View getView(Item item) {
		this.item = item;
		// Views are created only on the first call; later calls keep them and just replace the
		// recorded item, so initView then refills the same views.
		if (mainLayout == null) {
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			part3TitleLayout = (LinearLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.only_one_pic_header"), null);
			part3TitleLayout.setBackgroundColor(Color.WHITE); 
			part3Title = (TextView) part3TitleLayout
					.findViewById(ResourceIndex.getResourceId("R.id.only_one_pic_title"));
			
			int columnWidth = SpotliveTabBarRootActivity.getScreenWidth()
					/ columns;
			gridview = (DalratorGridView) View.inflate(mContext,
					ResourceIndex.getResourceId("R.layout.touchset_gridview"), null);
			gridview.setPadding(pad_total_layout, pad_total_layout*2, pad_total_layout,
					pad_total_layout*2); 
			gridview.setColumnWidth(columnWidth);
			gridview.setNumColumns(columns);
			// A transparent selector, so a pressed cell draws no highlight.
			gridview.setSelector(new ColorDrawable(0));

			mainLayout.addView(part3TitleLayout);
			mainLayout.addView(gridview);
		}
		return mainLayout;
	}

	@Override
	public void initView() {
		parentItem = item;
		// Fetched with the arguments 0 and 1 for the recorded item; when null, nothing below runs,
		// so the header and any earlier adapter stay as they were.
		List showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		if (showItems != null) {
			// Longer lists are cut to their first itemCount entries, e.g. 10 entries with
			// itemCount 8 keep indexes 0 to 7; shorter lists are used as they are.
			if (showItems.size() <= itemCount) {
				this.showItems = showItems;
			} else {
				this.showItems = new ArrayList();
				for (int i=0; i<itemCount; i++) {
					this.showItems.add(showItems.get(i));
				}
			}
			
			 
			// The header title comes from the parent item, not from the grid entries.
			if(MousekeTools.hideTitle(parentItem)){
				part3TitleLayout.setVisibility(View.GONE);
			} else{
				part3TitleLayout.setVisibility(View.VISIBLE);
				part3Title.setText(parentItem.getTitle());
				part3Title.setTextSize(titleTxtSize);
	        	part3Title.setTextColor(AppTitleColors.MID_GREY);
	        	part3Title.setPadding(pad_total_layout*2, pad_total_layout*2, pad_total_layout, pad_total_layout); 
			}

			// A new adapter is built on every initView call and replaces any earlier one.
			gridAdapter = new TouchGridAdapter(mContext, this.showItems);
			gridview.setAdapter(gridAdapter);
		}
	}

	class TouchGridAdapter extends BaseAdapter {
		Context context;
		LinearLayout layout;
		int textSize;
		List showItems;
		BitmapDisplaySize displaySize;
		LinearLayout.LayoutParams params_imag;
		
		public TouchGridAdapter(Context context, List showItems) {
			this.context = context; 
			this.textSize = (int) MousekeTools.getRightSize(13, 10, 15);
			this.showItems = showItems;
			// Images are square, one sixth of the screen width, e.g. 1080 px gives 180 by 180; the
			// same size serves for decoding and for the image view's layout.
			int w = SpotliveTabBarRootActivity.dm.widthPixels / 6;
			displaySize = new BitmapDisplaySize();
			displaySize.setWidth(w);
			displaySize.setHeight(w);
			
			params_imag = new LinearLayout.LayoutParams(w, w);
			params_imag.gravity = Gravity.CENTER_HORIZONTAL;
		}

		@Override
		public int getCount() {
			return showItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry; getItemId is always 0, so entries cannot
			// be identified through these two methods.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder holder;
			// A cell is inflated and styled only when none is recycled; its views are kept in the
			// tag holder so reuse skips the lookups.
			if (convertView == null) {
				holder = new SingleItemModuleViewHolder();
				layout = (LinearLayout) View.inflate(context,
						ResourceIndex.getResourceId("R.layout.touch_gridview_unikey"), null);
				layout.setPadding(0, pad_total_layout, 0, pad_total_layout);

				holder.spotliveImageView = (SpotliveImageView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.touchset_gridview_item_img"));
				holder.spotliveImageView.setLayoutParams(params_imag);
				holder.txt_title = (TextView) layout
						.findViewById(ResourceIndex.getResourceId("R.id.touchset_gridview_item_txt"));
				holder.txt_title.setPadding(0, 0, 0, pad_total_layout*2);
				holder.txt_title.setSingleLine();
				holder.txt_title.setTextSize(textSize);
				convertView = layout;
				convertView.setTag(holder);

			} else {
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}

			final Item item = (Item) showItems.get(position);
			 holder.txt_title.setTextColor(item.getTitleColor());  
			
			// The fallback image is set before the load so a recycled cell does not show the
			// previous entry's picture in the meantime.
			holder.spotliveImageView.setImageResource(DalratorConfSetting.defaultFallbackResource);
			if(MousekeTools.hideTitle(item)){
				holder.txt_title.setVisibility(View.GONE);
			} else{
				holder.txt_title.setVisibility(View.VISIBLE);
				holder.txt_title.setText(item.getTitle());
			}

			// Only the image takes taps, not the caption; AvoidDoubleClick.clickAble gates repeat
			// taps, and the entry's type string must parse as an int or parseInt throws.
			holder.spotliveImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						MousekeTools.displayNextUi(item.getItemId(),
								item.getParentId(),
								Integer.parseInt(item.getType()),
								item.getOption1(), item.getSpotLayout(),
								SpotLiveEngine.userInfo, mContext);
					}
				}
			});
			// Image parameters use the entry id and the "slide" style; the URL is built from the
			// parent item and the entry's time.
			holder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
					DalratorConfSetting.backGroundImageSize, "slide", "0_0");
			String url = MousekeTools.makeImageUrl(parentItem, item.getTime()
					+ "", holder.pis);
			holder.spotliveImageView.setImageUrl(item.getImage(), url,
					holder.pis, displaySize,DalratorConfSetting.defaultFallbackResource,true);
			return convertView;
		}

	}
}
