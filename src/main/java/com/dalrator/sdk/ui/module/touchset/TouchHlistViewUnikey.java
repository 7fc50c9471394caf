/*
 * Shows a child item's entries in a horizontally scrolling row of cards, each with an image, a
 * one-line title and optional old and current prices. getView builds a title and a
 * HorizontalListView once and records the item. initView must follow it: it sets the title, cuts
 * the entries to itemCount and installs a TouchHadapter. The adapter sizes every card to a third
 * of the padded screen width and sizes every image from the first entry, and it opens the tapped
 * entry through MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.horizontallistview.AbsHorizontalListView;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class TouchHlistViewUnikey extends TouchParent implements TouchSetItemInterface{
	private LinearLayout mainLayout;
	private HorizontalListView horizontalListView; 
	private TextView title;
	private TouchHadapter touchHadapter;
	private List showItems;
	/**
	 * Match-parent width and wrap-content height, shared by the title and the list when getView
	 * adds them.
	 */
	private LinearLayout.LayoutParams params; 

	public TouchHlistViewUnikey(Context context) {
		super(context); 
	}

	@Override
	public int getChildHeight() {
		return height_warp;
	}

	@Override
	public View getView(Item item) {
		this.item = item;
		// Views are built only on the first call; later calls only replace the recorded item.
		if (mainLayout == null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setPadding(pad_total_layout, pad_total_layout,
					pad_total_layout, pad_total_layout);
			title = new TextView(mContext); 
			title.setTextSize(titleTxtSize);
			title.setTextColor(AppTitleColors.MID_GREY);
			horizontalListView = new HorizontalListView(mContext);
			horizontalListView.setSelector(new ColorDrawable(0));
			horizontalListView.requestDisallowInterceptTouchEvent(true);
			mainLayout.addView(title, params);
			mainLayout.addView(horizontalListView, params);
			
		}
		return mainLayout;
	}

	@Override
	public void initView() {
		// parentItem is set here because the adapter builds image URLs from it.
		parentItem = item;
		if(MousekeTools.hideTitle(item)){
			title.setVisibility(View.GONE);
		} else{
			title.setText(item.getTitle());
			title.setVisibility(View.VISIBLE);
			title.setPadding(0, 0, 0, pad_total_layout);
		}
		
		// This first fetch stays in the field only if the second fetch below returns null;
		// otherwise it is replaced.
		this.showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		
		List showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		// When null, no adapter is installed and the list keeps any earlier one.
		if (showItems != null) {
			// Lists longer than itemCount are cut to their first itemCount entries, e.g. 7 entries
			// with itemCount 5 keep indexes 0 to 4.
			if (showItems.size() <= itemCount) {
				this.showItems = showItems;
			} else {
				this.showItems = new ArrayList();
				for (int i = 0; i < itemCount; i++) {
					this.showItems.add(showItems.get(i));
				}
			}
			touchHadapter = new TouchHadapter(this.showItems, mContext);
			horizontalListView.setAdapter(touchHadapter);
		}
	} 

	/**
	 * Views of one card, plus the image parameters last used for it.
	 */
	class ViewHolder {
		SpotliveImageView icon;
		TextView title, oldPrice, currentPrice; 
		PostImageState pis;
	}

	class TouchHadapter extends BaseAdapter {
		Context context;
		List showItems;
		int textSize = 0;  
		BitmapDisplaySize displaySize; 
		AbsHorizontalListView.LayoutParams params_layout;
		LinearLayout.LayoutParams layoutParams;  
		int layoutPad;
		int w;

		public TouchHadapter(List showItems, Context context) {
			this.showItems = showItems;
			this.context = context;
			// The title size is four below the window title size; in getView the old price is
			// three less than that and the current price one less.
			textSize = DalratorConfSetting.window_title_txtsize - 4;
			// Card width is a third of the screen less the outer padding, e.g. (1080 - 2*20) / 3 =
			// 346 px, so three cards fit across.
			w = (SpotliveTabBarRootActivity.getScreenWidth() - (2 * pad_total_layout)) / 3;
			params_layout = new AbsHorizontalListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutPad = pad_total_layout;	
			// The image size is derived from the first entry and the card's inner width w -
			// 2*layoutPad, and every card uses it; with no entries the image is a square of side
			// w.
			if(showItems.size()>0){
			displaySize = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(w
					- (2 * layoutPad), (Item) showItems.get(0)); 
			layoutParams = new LinearLayout.LayoutParams(w, displaySize.getHeight());
			} else {
				displaySize = new BitmapDisplaySize(); 
				displaySize.setWidth(w);
				displaySize.setHeight(w); 
				layoutParams = new LinearLayout.LayoutParams(w, w);
			} 
		}

		@Override
		public int getCount() {
			return showItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final Item item = (Item) showItems.get(position);
			// Inflation and fixed styling happen only for a new card; reused cards get their views
			// from the holder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						context,
						ResourceIndex.getResourceId("R.layout.touch_hlist_item"),
						null);
				holder.icon = (SpotliveImageView) convertView
						.findViewById(ResourceIndex.getResourceId("R.id.touch_hlist_item_icon"));
				holder.icon.setLayoutParams(layoutParams); 
				holder.title = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId("R.id.touch_hlist_item_title"));
				holder.oldPrice = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId("R.id.touch_hlist_item_old_price"));
				holder.currentPrice = (TextView) convertView
						.findViewById(ResourceIndex.getResourceId("R.id.touch_hlist_item_current_price"));

				convertView.setPadding(layoutPad, layoutPad, layoutPad,
						layoutPad); 
				// setFlags replaces the paint flags, leaving strike-through and anti-aliasing, so
				// the old price is drawn crossed out.
				holder.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				
				 holder.oldPrice.setTextColor(AppTitleColors.MID_GREY);
				 holder.currentPrice.setTextColor(AppTitleColors.SCARLET);
				
				holder.title.setSingleLine();
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				holder.oldPrice.setTextSize(textSize - 3);
				holder.currentPrice.setTextSize(textSize - 1);
				convertView.setLayoutParams(params_layout);
				
				// Title visibility is decided only for the entry that first fills a new card; a
				// recycled card keeps that choice for later entries.
				if(MousekeTools.hideTitle(item)){
					holder.title.setVisibility(View.GONE);
				} else{
					holder.title.setVisibility(View.VISIBLE);
 					holder.title.setPadding(0, pad_total_layout, 0, pad_total_layout); 
					holder.title.setTextSize(textSize);
				}
				convertView.setBackgroundColor(AppTitleColors.WHITE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.title.setTextColor(item.getTitleColor()); 
			
			// The local named option6 holds getOption5 and is shown as the crossed-out old price,
			// while option5 holds getOption6 and is shown as the current price; each is hidden
			// when empty after trimming.
			String option6 = item.getOption5().trim();
			String option5 = item.getOption6().trim();

			if (option6.equals("")) {
				holder.oldPrice.setVisibility(View.GONE);
			} else {
				holder.oldPrice.setText(ShoppingPeople.RMB + option6);
				holder.oldPrice.setVisibility(View.VISIBLE);

			}
			if (option5.equals("")) {
				holder.currentPrice.setVisibility(View.GONE);
			} else {
				holder.currentPrice.setText(ShoppingPeople.RMB + option5);
				holder.currentPrice.setVisibility(View.VISIBLE);
			}

			holder.title.setText(item.getTitle());
			// Image parameters use the entry id and the "flyer" style; the URL combines the parent
			// item with the entry's time.
			holder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
					DalratorConfSetting.backGroundImageSize, "flyer", "0_0");
			String url = MousekeTools.makeImageUrl(parentItem, item.getTime(), holder.pis);
			holder.icon.setImageUrl(item.getImage(), url, holder.pis,
					displaySize,DalratorConfSetting.defaultFallbackResource,false);

			// The whole card takes taps, and the listener is rebound on each call;
			// AvoidDoubleClick.clickAble gates repeat taps, and the entry type must parse as an
			// int.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						MousekeTools
								.displayNextUi(item.getItemId(),
										item.getParentId(),
										Integer.parseInt(item.getType()),
										item.getOption1(),
										item.getSpotLayout(),
										SpotLiveEngine.userInfo, mContext);
					}

				}
			});
			return convertView;
		}

	}
}
