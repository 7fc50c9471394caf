/*
 * Shows a list of items as one full-width picture per row, each row scaled from the screen width
 * and loaded into a SpotliveImageView from a URL built from the parent item and the row item. The
 * screen width is read once in the constructor. setLayoutPad narrows it and sets the padding, and
 * it has to run before rows are drawn to affect their size and padding.
 */
package com.dalrator.sdk.ui.module.touchset.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class OnlyOnePictureAdapter extends BaseAdapter {

	List showItems;
	// 上下文
	Context mContext;

	/**
	 * Padding on each side of the icon; each row's width and height grow by twice this value.
	 */
	int pad_total_layout = 0;
	int parentPad = 0;
	int list_w;
	Item parentItem;

	public OnlyOnePictureAdapter(List showItemList, Context context, Item item) {
		this.showItems = showItemList;
		this.mContext = context;

		this.list_w = SpotliveTabBarRootActivity.getScreenWidth();

		parentItem = item;
	}

	@Override
	public int getCount() {
		return this.showItems.size();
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

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, ResourceIndex
					.getResourceId("R.layout.touch_onlyonepicture_item"), null);

			viewHolder.icon = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.touch_onepicture_icon"));
			
			// Padding is set only when a row view is first inflated, so recycled views keep the
			// padding they were created with.
			viewHolder.icon.setPadding(pad_total_layout, pad_total_layout, pad_total_layout, pad_total_layout);
			
			convertView.setBackgroundColor(Color.WHITE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Item showItem = (Item) showItems.get(position);

		BitmapDisplaySize pictureBDS = MousekeTools
				.getBitmapDisplaySizeFromItemAndWidth(this.list_w, showItem);
		// The row's size is the picture's display size plus padding on both sides; a 1050x700
		// picture with padding 10 gives a 1070x720 row.
		convertView.setLayoutParams(new AbsListView.LayoutParams(pictureBDS.getWidth()
				+ pad_total_layout * 2, pictureBDS.getHeight() + pad_total_layout
				* 2));

		viewHolder.pis = MousekeTools.getImagePis(showItem.getItemId() + "", "0",
				DalratorConfSetting.backGroundImageSize, "flyer",
				"0_0");
		// The URL depends on the parent item given to the constructor as well as on this row's
		// time and image state.
		String url = MousekeTools.makeImageUrl(parentItem, showItem.getTime(),
				viewHolder.pis);

		viewHolder.icon.setImageUrl(showItem.getImage(), url, viewHolder.pis,
				pictureBDS, null, false);

		return convertView;
	}

	public void setLayoutPad(int i, int j) {
		pad_total_layout = i;
		parentPad = j; 
		
		// Each call subtracts from the current width: a 1080 screen with padding 10 and parent
		// padding 5 leaves 1080 - 30 = 1050, and a second call subtracts again.
		list_w = list_w - (pad_total_layout + parentPad) * 2;
	}

	private static class ViewHolder {
		SpotliveImageView icon;
		PostImageState pis;
	}

}
