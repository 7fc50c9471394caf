/*
 * Builds each grid cell in code once and reuses it. A cell is a vertical layout whose child 0 is
 * the image and child 1 the name, and getView rebinds both by those indexes. The image comes from
 * the decoded bitmap if there is one, otherwise from the file at iconPath, and otherwise the
 * add_image drawable is shown.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.WebImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of an audit's photos (AuditPhotoItem): the picked photo, or the add icon until one is
 * picked, above its name; a photo that must be given has a "*" before its name.
 */
public class DriverAdapter extends BaseAdapter {

	Context context;
	List photoItems = new ArrayList();
	/**
	 * Applied only when a cell is first created. It must be set before the grid draws, because
	 * reused cells keep the size they were built with.
	 */
	int iconSize = ViewGroup.LayoutParams.WRAP_CONTENT;

	public DriverAdapter(Context context) {
		this.context = context;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setPhotoItems(List photoItems) {
		// The caller's list is held, not copied. Changes to it show after notifyDataSetChanged. A
		// null list gives a count of 0.
		this.photoItems = photoItems;
	}

	@Override
	public int getCount() {
		return photoItems == null ? 0 : photoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return photoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view having been built by this method.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
			name.setTextColor(AppTitleColors.MID_GREY);
			cell.addView(name);
		}
		AuditPhotoItem item = (AuditPhotoItem) photoItems.get(position);
		ImageView icon = (ImageView) cell.getChildAt(0);
		// A bitmap read from iconPath is not saved back into the item, so the file is read again
		// each time the cell is bound.
		if (item.bitmap != null)
			icon.setImageBitmap(item.bitmap);
		else if (item.iconPath != null)
			icon.setImageBitmap(WebImageCache.readBitMap(item.iconPath));
		else
			icon.setImageResource(ResourceIndex.getResourceId("R.drawable.add_image"));
		((TextView) cell.getChildAt(1)).setText(item.nameMustEnter ? "*" + item.name : item.name);
		return cell;
	}
}
