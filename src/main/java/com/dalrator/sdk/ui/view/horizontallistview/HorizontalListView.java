/*
 * Touches go first to a gesture detector. A down marks the child under the finger as pressed, a
 * drag moves mScrollX by the finger's distance, a fling starts the Scroller that computeScroll
 * follows frame by frame, and a tap performs an item click. Every scroll change goes through
 * scrollToX, which clamps to 0..mMaxX and requests a layout. onLayout then places the children
 * from the left padding shifted by mScrollX and recomputes mMaxX from their total width.
 */
package com.dalrator.sdk.ui.view.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A list whose items stand side by side and scroll sideways by dragging or flinging; a tap on an
 * item is an item click. Its height is that of its tallest item.
 */
public class HorizontalListView extends AbsHorizontalListView {
	private int mScrollX = 0;
	private int mMaxX = 0;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A down stops a running fling so the finger holds the row where it is.
				mScroller.forceFinished(true);
				mPressedChild = childAt(e.getX(), e.getY());
				invalidate();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mPressedChild = null;
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a finger moving right scrolls toward a smaller
				// mScrollX; the fling stays within 0..mMaxX.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View child = childAt(e.getX(), e.getY());
				mPressedChild = null;
				invalidate();
				if (child != null) {
					int position = indexOfChild(child);
					// Children are added one per adapter item in order, so the child's index is
					// its adapter position.
					performItemClick(child, position, mAdapter.getItemId(position));
				}
				return true;
			}
		});
	}

	private View childAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	private void scrollToX(int x) {
		// mMaxX comes from the last layout; with mMaxX 300, x of -20 gives 0 and x of 350 gives
		// 300.
		mScrollX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// The child's left plus mScrollX minus the left padding is its offset in the row. For
			// example, with padding 10, mScrollX 100 and left 60, the offset is 150, and after
			// layout the child starts at the padding.
			scrollToX(getChildAt(position).getLeft() + mScrollX - getPaddingLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children may take up to the given height but are not forced to it.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft() - mScrollX;
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
			left += w;
			total += w;
		}
		// If the children total 800 and the inner width is 500, mMaxX is 300; a row narrower than
		// the view gives 0.
		mMaxX = Math.max(0, total - (r - l - getPaddingLeft() - getPaddingRight()));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			// Drawing calls computeScroll, so each invalidate asks for the next fling frame until
			// the Scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mPressedChild = null;
			invalidate();
		}
		// The non-short-circuit | makes super always dispatch to the children, even when the
		// detector handled the event.
		return handled | super.dispatchTouchEvent(ev);
	}
}
