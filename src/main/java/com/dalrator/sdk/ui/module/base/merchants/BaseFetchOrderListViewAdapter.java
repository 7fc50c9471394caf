package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of a booth or a buyer (OrderResponseItems), one row each; subclasses draw the row.
 */
public abstract class BaseFetchOrderListViewAdapter extends BaseAdapter {
	protected Context mContext;
	protected List items = new ArrayList();

	public BaseFetchOrderListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setItems(List items) {
		this.items = items == null ? new ArrayList() : items;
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
