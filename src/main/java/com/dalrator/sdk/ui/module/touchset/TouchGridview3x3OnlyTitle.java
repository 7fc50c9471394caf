/*
 * Shows a child item's entries as a three-column grid of text buttons, below a header with a title
 * and an optional subtitle. getView builds the header and the grid once and records the item.
 * initView must follow it: it passes that item to initUi, which fills the header, cuts the entries
 * to itemCount and installs a TouchGridView3x3Adapter. Each button shows an entry's title in its
 * title color and opens that entry through MousekeTools.displayNextUi when tapped.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.List;

public class TouchGridview3x3OnlyTitle extends TouchParent implements TouchSetItemInterface{

	private LinearLayout mainLayout;
	private DalratorGridView gridview;
	private RelativeLayout part3TitleLayout;
	private TextView part3Title, part3Subtitle;
	private TouchGridView3x3Adapter gridAdapter;
	private List showItems; 
	private int columns = 3; 
	/**
	 * Fill-parent layout params, shared by both children that getView adds to the main layout.
	 */
	private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

	public TouchGridview3x3OnlyTitle(Context context) {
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
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			part3TitleLayout = (RelativeLayout) View.inflate(mContext,
					ResourceIndex.getResourceId("R.layout.macro_more_layout"), null);
			part3Title = (TextView) part3TitleLayout
					.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
			part3Subtitle = (TextView) part3TitleLayout.findViewById(ResourceIndex.getResourceId("R.id.macro_more_subtitle")); 
			part3Title.setTextSize(titleTxtSize);
			part3Title.setTextColor(AppTitleColors.MID_GREY);
			mainLayout.setPadding(pad_total_layout, pad_total_layout, pad_total_layout,
					pad_total_layout);
			part3TitleLayout.setPadding(0, 0, 0, pad_total_layout);

			// Columns share the screen width less the left and right padding, e.g. (1080 - 2*20) /
			// 3 = 346 px after integer division.
			int columnWidth = (SpotliveTabBarRootActivity.getScreenWidth() - (2 * pad_total_layout))
					/ columns;
			gridview = (DalratorGridView) View.inflate(mContext,
					ResourceIndex.getResourceId("R.layout.touchset_gridview"), null);
			gridview.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			// Vertical gap between rows, taken from getRightSize with 10, 0 and 0.
			int top = (int) MousekeTools.getRightSize(10, 0, 0);
			gridview.setVerticalSpacing(top);
			gridview.setColumnWidth(columnWidth);
			gridview.setNumColumns(columns);
			gridview.setSelector(new ColorDrawable(0));

			mainLayout.addView(part3TitleLayout, params);
			mainLayout.addView(gridview, params); 
		}
		return mainLayout;
	}

	private void initUi(Item item) {
		String tempName = item.getTitle();
		// Despite its name, this holds the item's subtitle, which fills the second header line.
		String tempVideoUrl = item.getSubtitle();

		if(MousekeTools.hideTitle(item)){
			part3Title.setVisibility(View.GONE);
		} else{
			part3Title.setVisibility(View.VISIBLE);
			part3Title.setText(tempName);
		}
		// The subtitle is hidden when null or empty; whitespace-only text still shows.
		if (tempVideoUrl == null || "".equals(tempVideoUrl)) {
			part3Subtitle.setVisibility(View.GONE);
		}else{
			part3Subtitle.setVisibility(View.VISIBLE); 
			part3Subtitle.setText(tempVideoUrl); 
		}

		// The fetched list is stored whole in the field; only the local list handed to the adapter
		// is limited to itemCount, e.g. 12 entries with itemCount 9 pass indexes 0 to 8.
		showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);  
		List itmes = new ArrayList();

		if (showItems.size() <= itemCount) {
			itmes = showItems;
		} else {
			for (int i = 0; i < itemCount; i++) {
				itmes.add(showItems.get(i));
			}
		}		
		// Sets the title text even when hideTitle hid it above; the visibility decided there is
		// left unchanged.
		part3Title.setText(item.getTitle());
		gridAdapter = new TouchGridView3x3Adapter(mContext, itmes);
		gridview.setAdapter(gridAdapter);

	}

	@Override
	public void initView() {
		initUi(item);
	}

	/**
	 * Holds the single button that each grid cell consists of.
	 */
	class ViewHolder {
		AyButton ayButton;
	}

	class TouchGridView3x3Adapter extends BaseAdapter {
		Context context;
		LinearLayout layout;
		int textSize;
		List showItems;
		AbsListView.LayoutParams params;

		public TouchGridView3x3Adapter(Context context, List showItems) {
			this.context = context;
			this.textSize = (int) MousekeTools.getRightSize(12, 10, 13);
			this.showItems = showItems;
			// Each button is the screen width divided by 3.5, e.g. 1080 / 3.5 = 308 px after the
			// cast; its height follows its content.
			int width = (int) (SpotliveTabBarRootActivity.dm.widthPixels / 3.5);
			params = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {
			return showItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; getItemId is always 0.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new AyButton is styled only when no cell is recycled; the holder in its tag gives
			// reused cells the same button.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				viewHolder.ayButton = new AyButton(context);
				viewHolder.ayButton.setLayoutParams(params);
				viewHolder.ayButton.setSpecialBtn(context, AppTitleColors.WHITE, AppTitleColors.LIGHT_GREY, AppTitleColors.SLATE);
				convertView = viewHolder.ayButton;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Item item = (Item) showItems.get(position);
			viewHolder.ayButton.setText(item.getTitle());
			viewHolder.ayButton.setTextColor(item.getTitleColor());  
			// A new listener replaces the old one on every bind, so a recycled button opens the
			// entry now at this position; the entry type must parse as an int.
			viewHolder.ayButton.setOnClickListener(new View.OnClickListener() {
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
