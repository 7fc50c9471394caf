/*
 * Shows a list of Item titles as a menu, with the row at currentPosition drawn with the selected
 * background and highlight colour. setMenuList must be called before the list first asks for its
 * count, because getCount reads menuList directly. setSelectPosition moves the highlight and
 * redraws every row.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.List;

public class FastOrderMenuAdapter extends BaseAdapter {

	List menuList;
	Context context;
	/**
	 * Starting at 0 highlights the first row. A position outside the list leaves no row
	 * highlighted.
	 */
	int currentPosition = 0;

	public FastOrderMenuAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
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
			layout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.fast_order_menu_item"), null);
			viewHolder.title = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.fast_order_menu_item_title"));
			viewHolder.title.setGravity(Gravity.CENTER);
			viewHolder.title.setSingleLine();
			viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.title.setTextSize(DalratorConfSetting.window_title_txtsize - 4);
			convertView = layout;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every element of menuList must be an Item, or this cast fails.
		Item item = (Item) menuList.get(position);
		viewHolder.title.setText(item.getTitle());

		// Both branches set the background and text colour, because a recycled row may still carry
		// the highlight from its earlier position.
		if (currentPosition == position) {
			viewHolder.title.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.quick_left_select"));
			viewHolder.title.setTextColor(AppColors.highlightTextColor);
		} else {
			viewHolder.title.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.quick_left_unselect"));
			viewHolder.title.setTextColor(AppColors.textColor);
		}

		return convertView;
	}

	LinearLayout layout;

	/**
	 * Stores the given list reference without refreshing, so the caller must call
	 * notifyDataSetChanged after replacing it.
	 */
	public void setMenuList(List menuList) {
		this.menuList = menuList;
	}

	static final class ViewHolder {
		TextView title;
	}

	/**
	 * Redraws every row so the old selection loses its highlight and the new one gains it.
	 */
	public void setSelectPosition(int postion) {
		this.currentPosition = postion;
		notifyDataSetChanged();
	}
}
