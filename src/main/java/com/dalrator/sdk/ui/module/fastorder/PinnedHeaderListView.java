package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose section header stays drawn at its top while the rows scroll under it. The adapter
 * (a PinnedHeaderAdapter) fills the header for the first visible row on every scroll.
 */
public class PinnedHeaderListView extends ListView {
	public interface PinnedHeaderAdapter {
		/** Fills the pinned header for the section of this row. */
		void configurePinnedHeader(View header, int position);
	}

	View headerView;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	/** Fills the header for the first visible row and redraws it. */
	public void configureHeaderView(int position) {
		if (headerView == null || !(getAdapter() instanceof PinnedHeaderAdapter) || getCount() == 0)
			return;
		((PinnedHeaderAdapter) getAdapter()).configurePinnedHeader(headerView, position);
		measureHeader();
		invalidate();
	}

	void measureHeader() {
		measureChild(headerView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && getCount() > 0)
			drawChild(canvas, headerView, getDrawingTime());
	}
}
