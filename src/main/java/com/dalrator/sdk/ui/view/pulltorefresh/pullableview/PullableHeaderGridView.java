package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrator.sdk.ui.view.HeaderGridView;

/** The grid inside a PullToRefreshLayout. */
public class PullableHeaderGridView extends HeaderGridView {

	public PullableHeaderGridView(Context context) {
		super(context);
	}

	public PullableHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
