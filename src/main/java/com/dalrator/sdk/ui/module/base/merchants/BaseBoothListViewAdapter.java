package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class BaseBoothListViewAdapter extends BaseAdapter {
	public BaseBoothListViewAdapter(Context context) {
	}
}
