/*
 * Shows a child item list as a titled grid with three columns, where each cell has an icon and a
 * one-line title. getView builds the header and grid once and caches them in mainLayout. initView
 * must come after it, because initUi fills part3Title and gridview, which getView creates. initUi
 * loads the children of the current item, caps them at itemCount, and binds them through the inner
 * adapter. A tap opens the next screen for the tapped child, and ViewHolder keeps each recycled
 * cell's views.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.List;

public class TouchGridView3x3ImgAndTitle extends TouchParent implements
		TouchSetItemInterface {

	/**
	 * These views are null until the first getView call, so initUi before getView would throw a
	 * NullPointerException.
	 */
	private DalratorGridView gridview;
	private int columns = 3;
	private TextView part3Title;
	private RelativeLayout part3TitleLayout;

	/**
	 * This one params object is shared by the header and the grid when both are added to
	 * mainLayout.
	 */
	private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	public TouchGridView3x3ImgAndTitle(Context context) {
		super(context);
	}

	private TouchGridView3x3ImageAndeTitleAdapter gridAdapter;
	/**
	 * Holds the full, uncapped child list; the adapter and the click handler index into it by
	 * position, which matches the adapter's list because that list is always a prefix of this one.
	 */
	List showItems;

	private void initUi(Item item) {
		showItems = MousekeTools.getShowItems(item.getItemId(),
		0, 1);
		List currentItems = new ArrayList();
		// For example, with itemCount 9 and 12 children the first 9 are copied; with 5 children
		// the same list object is used directly.
		if (showItems.size() <= itemCount) {
			// 最多展示itemCount个
			currentItems = showItems;
		} else {
			for (int i = 0; i < itemCount; i++) {
				currentItems.add(showItems.get(i));
			}
		}
		part3Title.setText(item.getTitle());
		// Each initUi call builds a new adapter from the latest data, replacing any earlier one on
		// the grid.
		gridAdapter = new TouchGridView3x3ImageAndeTitleAdapter(mContext, currentItems);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int position,
			long id) {
				// Drops a click that AvoidDoubleClick rejects, so a fast double tap opens only one
				// screen.
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				Item itemTemp = (Item) showItems.get(position);
				// The item type is parsed with Integer.parseInt, so a non-numeric type throws
				// NumberFormatException here.
				MousekeTools.displayNextUi(itemTemp.getItemId(),
				itemTemp.getParentId(),
				Integer.parseInt(itemTemp.getType()), itemTemp.getOption1(), itemTemp.getSpotLayout(),
						SpotLiveEngine.userInfo, mContext);
			}
		});
	}

	public int getChildHeight() {
		return height_warp;
	}

	private LinearLayout mainLayout;

	public View getView(Item item) {
		this.item = item;
		// The view tree is built only on the first call; later calls just update this.item, so the
		// header visibility stays as decided for the first item passed.
		if (mainLayout == null) {
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			part3TitleLayout = (RelativeLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.macro_more_layout"), null);
			part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_check_bottom_line"))
			.setVisibility(View.VISIBLE);
			part3Title = (TextView) part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
			// When the item's title is hidden, the whole header row is removed from layout (GONE),
			// not just its text.
			if (MousekeTools.hideTitle(item)) {
				part3TitleLayout.setVisibility(View.GONE);
				part3Title.setPadding(0, 0, 0, 0);
			}else {
				part3TitleLayout.setVisibility(View.VISIBLE);
				part3Title.setPadding(pad_total_layout, pad_total_layout, pad_total_layout, pad_total_layout);
			}
			part3Title.setTextSize(super.titleTxtSize);
			part3Title.setTextColor(AppTitleColors.MID_GREY);
			// Each column gets an equal share of the screen width; a 1080 px screen gives 360 px
			// columns.
			int w = SpotliveTabBarRootActivity.getScreenWidth() / columns;
			gridview = (DalratorGridView) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.touchset_gridview"), null);
			Drawable bd = new ColorDrawable(AppTitleColors.WHITE);
			// An alpha of 60 out of 255 turns the white background into a faint tint.
			bd.setAlpha(60);
			gridview.setBackgroundDrawable(bd);
			gridview.setColumnWidth(w);
			gridview.setNumColumns(columns);
			// A transparent selector removes the default highlight on a pressed cell.
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mainLayout.addView(part3TitleLayout, params);
			mainLayout.addView(gridview, params);
		}
		return mainLayout;
	}

	public void initView() {
		// parentItem is read by the adapter when it loads each child's image.
		parentItem = item;
		initUi(item);
	}

	class TouchGridView3x3ImageAndeTitleAdapter extends BaseAdapter {
		Context context;
		List currentItems;
		AbsListView.LayoutParams layoutParams;
    int imgSize = 0;
    int textSize = 0;
    int padLeft = 0;
		RelativeLayout layout;
    RelativeLayout.LayoutParams iconParams;

		public TouchGridView3x3ImageAndeTitleAdapter(Context context,
		List currentItems) {
			this.context = context;
			this.currentItems = currentItems;
      // Icons are sized from screen width: a 1080 px screen gives 135 px icons.
      imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 8;
			// Each cell is 4/3 of the icon size tall, for example 135 × 4 / 3 = 180 px, which
			// leaves room for the title beside the vertically centred icon.
			layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, imgSize * 4 / 3);
      iconParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
      iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
      // The margin is a tenth of the icon, 13 px for a 135 px icon, by integer division.
      int margin = imgSize / 10;
      iconParams.setMargins(margin, margin, margin, margin);
      textSize = (int) MousekeTools.getRightSize(12, 10, 16);
      padLeft = (int) MousekeTools.getRightSize(3, 2, 8);
		}

		public int getCount() {
			return currentItems.size();
		}

		/**
		 * Returns the position, not the item, and getItemId is always 0; the click handler reads
		 * items straight from showItems instead.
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
				// The layout field only ever holds the most recently inflated cell; each cell's
				// own views are reached through its ViewHolder tag.
				layout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.touch_gridview_3x3_imgandtitle"), null);
				layout.setLayoutParams(layoutParams);
				viewHolder.siv = (SpotliveImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_imgandtitle_img"));
        viewHolder.siv.setLayoutParams(iconParams);
				viewHolder.title = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.touch_gridview_3x3_imgandtitle_title"));
				convertView = layout;
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
			Item item = (Item) showItems.get(position);
			// The title colour is reset on every bind, because a recycled cell still carries the
			// previous item's colour.
			viewHolder.title.setTextColor(item.getTitleColor());
			// A hidden title is not given new text, so only its GONE state matters.
			if (MousekeTools.hideTitle(item)) {
				viewHolder.title.setVisibility(View.GONE);
			} else {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(item.getTitle());
        viewHolder.title.setSingleLine();
        viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.title.setTextSize(textSize);
			}
			// The image is loaded for this cell with parentItem, which initView sets.
			item.showImg(viewHolder.siv, "explorer", parentItem);
			return convertView;
		}

	}

	class ViewHolder {
		SpotliveImageView siv;
    TextView title;
    PostImageState pis;
	}
}
