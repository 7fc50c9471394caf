package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class BaseFetchOrderListViewAdapter extends BaseAdapter {
	public BaseFetchOrderListViewAdapter(Context context) {
	}
}
