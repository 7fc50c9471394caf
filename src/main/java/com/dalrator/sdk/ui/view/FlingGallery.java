package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shows the views of an adapter one at a time, going round in a circle: a fling goes to the next
 * or previous one, a tap reports the item shown, and while flipping the next one comes after
 * each interval.
 */
public class FlingGallery extends FrameLayout {
	private final int interval;
	private BaseAdapter adapter;
	private List slideItems;
	private int current = 0;
	private boolean flipping = false;
	private boolean autoStart = false;
	private final GestureDetector gestureDetector;

	private final Runnable flipper = new Runnable() {
		@Override
		public void run() {
			if (flipping) {
				moveTo(current + 1);
				postDelayed(this, interval);
			}
		}
	};

	public FlingGallery(Context context, int interval) {
		super(context);
		this.interval = interval;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				moveTo(e2.getX() < e1.getX() ? current + 1 : current - 1);
				if (flipping) {
					removeCallbacks(flipper);
					postDelayed(flipper, interval);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (slideItems != null && current < slideItems.size()) {
					clickedOnFlingGalleryChild(slideItems.get(current));
				} else if (adapter != null && current < adapter.getCount()) {
					clickedOnFlingGalleryChild(adapter.getItem(current));
				}
				return true;
			}
		});
	}

	/** Called with the item shown when it is tapped. */
	protected void clickedOnFlingGalleryChild(Object object) {
	}

	/** Called with the position of the view that has just been shown. */
	protected void setCurrentPageNumber(int number) {
	}

	public void setBaseAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		showCurrent();
	}

	public void setSlideItems(List slideItems) {
		this.slideItems = slideItems;
	}

	/** With auto start the flipping starts when the gallery is put on screen and stops when it leaves. */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void startFlipping() {
		flipping = true;
		removeCallbacks(flipper);
		postDelayed(flipper, interval);
	}

	public void stopFlipping() {
		flipping = false;
		removeCallbacks(flipper);
	}

	private void moveTo(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		current = (position % count + count) % count;
		showCurrent();
	}

	private void showCurrent() {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		addView(adapter.getView(current, old, this), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setCurrentPageNumber(current);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoStart) {
			startFlipping();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(flipper);
	}
}
