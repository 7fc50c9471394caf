/*
 * Shows a child item list as a titled grid with three columns, where each cell has an image, a
 * title and an optional subtitle. getView builds the header and grid once and caches them in
 * mainLayout. initView then calls initUi, which reloads the children, caps them at itemCount, sets
 * the header visibility and title, and binds a new adapter. Taps go to a separate listener that
 * reads this object's showItems and mContext. The grid draws 1 px gaps over a coloured background,
 * so the lines between cells come from that background showing through.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.List;

public class TouchGridView3x3ImgTitleAndSub extends TouchParent implements TouchSetItemInterface {

	private DalratorGridView gridview;
	private int columns = 3;
	private TextView part3Title;
	private RelativeLayout part3TitleLayout;

	private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	public TouchGridView3x3ImgTitleAndSub(Context context) {
		super(context);
	}

	private TouchGridView3x3ImageTitleAndSubAdapter gridAdapter;
	/**
	 * The listener indexes this list by position, so it must keep the same order as the adapter's
	 * list, which is a prefix of it.
	 */
	List showItems;

	private void initUi(Item item) {
		showItems = MousekeTools.getShowItems(item.getItemId(),
		0, 1);
		List currentItems = new ArrayList();
		// For example, with itemCount 6 and 8 children only the first 6 are shown; with 4 children
		// the same list is used as is.
		if (showItems.size() <= itemCount) {
			// 最多展示itemCount个
			currentItems = showItems;
		} else {
			for (int i = 0; i < itemCount; i++) {
				currentItems.add(showItems.get(i));
			}
		}
		// Header visibility is decided here on every initUi call, so it follows the current item.
		if (MousekeTools.hideTitle(item)) {
			part3TitleLayout.setVisibility(View.GONE);
			part3Title.setPadding(0, 0, 0, 0);
		}else {
			part3TitleLayout.setVisibility(View.VISIBLE);
			part3Title.setPadding(pad_total_layout, pad_total_layout, pad_total_layout, pad_total_layout);
		}
		part3Title.setText(item.getTitle());
		gridAdapter = new TouchGridView3x3ImageTitleAndSubAdapter(mContext, currentItems);
		gridview.setAdapter(gridAdapter);
		// The listener gets this object so it can read showItems and mContext when a cell is
		// tapped.
		gridview.setOnItemClickListener(new TouchGridView3x3ImgTitleAndSubItemClickListener(this));
	}

	public int getChildHeight() {
		return height_warp;
	}

	private LinearLayout mainLayout;

	public View getView(Item item) {
		this.item = item;
		// Built only once; later calls reuse the same views and only update this.item.
		if (mainLayout == null) {
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			part3TitleLayout = (RelativeLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.macro_more_layout"), null);
			part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_bottom_line"))
			.setVisibility(View.VISIBLE);
			part3Title = (TextView) part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
			part3Title.setTextSize(super.titleTxtSize);
			part3Title.setTextColor(AppTitleColors.MID_GREY);
			// Two pixels are reserved for the two 1 px horizontal gaps, so 1080 px gives (1080 -
			// 2) / 3 = 359 px columns, and 3 × 359 + 2 = 1079 px fits the screen.
			int w = (SpotliveTabBarRootActivity.getScreenWidth() - 2)  / columns;
			gridview = (DalratorGridView) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.touchset_gridview"), null);
			// This background shows through the 1 px vertical and horizontal spacing and draws the
			// divider lines between cells.
			gridview.setBackgroundColor(mContext.getResources().getColor(ResourceIndex.getResourceId("R.color.gary_fengexian")));
			gridview.setVerticalSpacing(1);
			gridview.setHorizontalSpacing(1);
			gridview.setColumnWidth(w);
			gridview.setNumColumns(columns);
			mainLayout.addView(part3TitleLayout, params);
			mainLayout.addView(gridview, params);
		}
		return mainLayout;
	}

	public void initView() {
		parentItem = item;
		initUi(item);
	}

	class TouchGridView3x3ImageTitleAndSubAdapter extends BaseAdapter {
		Context context;
		List currentItems;
		AbsListView.LayoutParams layoutParams;
    LinearLayout.LayoutParams iconFixedParams;
		RelativeLayout layout;
    /**
     * Set once from the first item and applied to every cell, so each cell in a grid hides or
     * shows its title together.
     */
    boolean hideTitle = false;

		public TouchGridView3x3ImageTitleAndSubAdapter(Context context,
		List currentItems) {
			this.context = context;
			this.currentItems = currentItems;
			// Every cell's size comes from the first item, so items with other image proportions
			// still get that item's cell and icon size.
			int w = SpotliveTabBarRootActivity.getScreenWidth() / 3;
      // With an empty list, layoutParams and iconFixedParams stay null; getCount is then zero, so
      // no cell uses them.
      if (currentItems != null && currentItems.size() > 0) {
        Item item = (Item) currentItems.get(0);
        int h = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(w, item).getHeight();
        // The icon uses 11/12 of a third of the screen: 1080 px gives w = 360 and an icon width of
        // 330 px.
        int iconFixedWidth = w * 11 / 12;
        int iconFixedHeight = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(iconFixedWidth, item).getHeight();
        if (MousekeTools.hideTitle(item)) {
          hideTitle = true;
          // With titles hidden, the cell height is fixed to the image height at full cell width,
          // so the cells line up as image tiles.
          layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
        } else {
          hideTitle = false;
          layoutParams = new AbsListView.LayoutParams(
              AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        iconFixedParams = new LinearLayout.LayoutParams(iconFixedWidth, iconFixedHeight);
        // Centres the fixed-size icon both ways within its cell.
        iconFixedParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
      }
		}

		public int getCount() {
			return currentItems.size();
		}

		/**
		 * Returns the position, and getItemId is always 0; the listener reads items from showItems
		 * instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.touch_gridview_3x3_img_title_sub"), null);
        // Only the first inflation of a cell sets layout parameters, fonts and the subtitle's
        // default GONE state; rebinds reuse them through the ViewHolder tag.
        layout.setGravity(Gravity.CENTER);
				viewHolder.siv = (SpotliveImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_img_title_sub_img"));
				viewHolder.title = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_img_title_sub_title"));
				viewHolder.subTitle = (TextView) layout.findViewById(ResourceIndex.getResourceId(
						"R.id.touch_gridview_3x3_img_title_sub_subtitle"));
				viewHolder.subTitle.setTextColor(AppTitleColors.MID_GREY);
				// Cell text is sized relative to the header size inherited from TouchParent: the
				// title is 3 smaller and the subtitle 4 smaller.
				viewHolder.title.setTextSize(titleTxtSize - 3);
				viewHolder.subTitle.setTextSize(titleTxtSize - 4);
				viewHolder.subTitle.setVisibility(View.GONE);
        viewHolder.title.setSingleLine();
        viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
				convertView = layout;
        convertView.setLayoutParams(layoutParams);
        viewHolder.siv.setLayoutParams(iconFixedParams);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
			Item item = (Item) showItems.get(position);
			// Colours are reset on every bind so a recycled cell does not keep the previous item's
			// colours.
			viewHolder.title.setTextColor(item.getTitleColor());
			viewHolder.subTitle.setTextColor(item.getSubTitleColor());
			if (hideTitle) {
				viewHolder.title.setVisibility(View.GONE);
			} else {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(item.getTitle());
			}
			// Image state is built from the item id and the configured background image size; the
			// folder comes from parentItem and the item's time, and loading falls back to the
			// default resource.
			viewHolder.pis = MousekeTools.getImagePis("" + item.getItemId(), "0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
			String folder = MousekeTools.makeImageUrl(parentItem, "" +
					item.getTime(), viewHolder.pis);
			viewHolder.siv.setImageUrl
					(item.getImage(), folder, viewHolder.pis, null,
					DalratorConfSetting.defaultFallbackResource, true);
			String subTitleValue = item.getSubtitle();
			// The subtitle is shown only for non-null, non-empty text; otherwise it is hidden so a
			// recycled cell does not show the old subtitle.
			if (subTitleValue != null && !subTitleValue.equals("")) {
				viewHolder.subTitle.setVisibility(View.VISIBLE);
				viewHolder.subTitle.setText(subTitleValue);
			} else {
				viewHolder.subTitle.setVisibility(View.GONE);
			}
      viewHolder.subTitle.setSingleLine();
      viewHolder.subTitle.setEllipsize(TextUtils.TruncateAt.END);
			return convertView;
		}

	}

	static class ViewHolder {
		SpotliveImageView siv;
    TextView title;
    TextView subTitle;
    PostImageState pis;
	}
}
