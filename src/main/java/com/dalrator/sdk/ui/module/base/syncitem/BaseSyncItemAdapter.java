package com.dalrator.sdk.ui.module.base.syncitem;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a BaseSyncItemListModule: the items it hands over with setItems, one row each;
 * subclasses draw the row.
 */
public abstract class BaseSyncItemAdapter extends BaseAdapter {
	protected Context context;
	protected List items = new ArrayList();

	public BaseSyncItemAdapter(Context context) {
		this.context = context;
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
