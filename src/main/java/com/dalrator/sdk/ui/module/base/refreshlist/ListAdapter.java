package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a ListViewModule: the list it hands over with setData, one row each; subclasses
 * draw the row.
 */
public abstract class ListAdapter extends BaseAdapter {
	protected Context context;
	protected List data = new ArrayList();

	public ListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List data) {
		this.data = data == null ? new ArrayList() : data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
