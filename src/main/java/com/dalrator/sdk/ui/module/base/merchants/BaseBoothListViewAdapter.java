package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;

import java.util.ArrayList;
import java.util.List;

/**
 * The booths (Merchants) of a list, one row each; subclasses draw the row. A tap on a booth goes
 * to the tabBarListener of the screen that shows the list.
 */
public abstract class BaseBoothListViewAdapter extends BaseAdapter {
	public interface BoothClickListener {
		void onBoothClick(Merchants booth);
	}

	protected Context mContext;
	protected List items = new ArrayList();
	protected int txtSize = DalratorConfSetting.window_title_txtsize - 2;
	protected BoothClickListener tabBarListener;

	public BaseBoothListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
	}

	public void setTabBarListener(BoothClickListener listener) {
		this.tabBarListener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
