package com.dalrator.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling row of columns (tabs). The left shade shows while columns are hidden on the
 * left, the right shade while columns are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private View rl_column;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;
	private Activity activity;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showShades(l);
	}

	private void showShades(int l) {
		if (activity == null || activity.isFinishing() || ll_content == null
				|| leftImage == null || rightImage == null || rl_column == null) {
			return;
		}
		if (ll_content.getWidth() <= mScreenWitdh) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(l == 0 ? View.GONE : View.VISIBLE);
		rightImage.setVisibility(ll_content.getWidth() - l + rl_column.getLeft() <= mScreenWitdh
				? View.GONE : View.VISIBLE);
	}

	/**
	 * Gives the activity, the screen width, the column row and the two shades; the shades are set
	 * at once for the current scroll position.
	 */
	public void setParam(Activity activity, int mScreenWitdh, LinearLayout content,
			ImageView leftShade, ImageView rightShade, RelativeLayout column) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		ll_content = content;
		leftImage = leftShade;
		rightImage = rightShade;
		rl_column = column;
		showShades(getScrollX());
	}
}
