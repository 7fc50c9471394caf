package com.dalrator.sdk.ui.module.base.refreshlist;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ListAdapter extends BaseAdapter {
}
