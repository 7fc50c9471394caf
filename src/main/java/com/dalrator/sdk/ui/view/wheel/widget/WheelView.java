/*
 * Touches go through the GestureDetector: drags move the items pixel by pixel through doScroll,
 * while a fling or a scroll call starts the Scroller, and computeScroll passes each of its
 * position differences to doScroll. doScroll keeps scrollingOffset under one item height by moving
 * currentItem each time the offset passes a whole item, and clamps it at the ends of a non-cyclic
 * wheel. A release with no fling, or a Scroller that stops between items, gets a short justify
 * move onto the nearest item. The listeners hear the end only once the Scroller stops at offset 0.
 */
package com.dalrator.sdk.ui.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalrator.sdk.ui.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items to pick one from: it shows the current item in the middle with two items
 * above and below, moves by dragging or flinging and always comes to rest on an item. A
 * non-cyclic wheel stops at its first and last items; a cyclic one goes round.
 */
public class WheelView extends View {
	/**
	 * onMeasure makes the wheel this many item heights tall, and buildItems adds one more row on
	 * each side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_TIME = 200;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** How far the items are moved down from their rest place, in pixels. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private int itemHeight = 0;
	/**
	 * The Scroller's y already passed to doScroll; each Scroller run starts at 0, so every starter
	 * resets this and computeScroll passes only the difference.
	 */
	private int lastScrollY;
	private Drawable centerDrawable;
	private Drawable wheelBackground;
	/**
	 * Never attached to a window: buildItems measures and lays it out by hand, and onDraw draws
	 * it.
	 */
	private final LinearLayout itemsLayout;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping the Scroller on touch halts a fling or a settling move where it is; the
				// release then settles the wheel again.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated: a finger
				// moving down gives a positive delta, which moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The bounds lie far beyond any wheel, so the Scroller never cuts the fling short;
				// on a non-cyclic wheel doScroll does the clamping.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		// Zero makes getItemHeight measure the new adapter's first item again.
		itemHeight = 0;
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at index the current one. On a cyclic wheel any index counts round the
	 * items; on a non-cyclic wheel an index outside them leaves the wheel as it is.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps both ways: with 5 items, -1 becomes 4 and 7 becomes 2.
			index = (index % count + count) % count;
		}
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Moves the wheel by the given number of items (forward when positive) within time ms. */
	public void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// A negative distance moves the items up, towards later items: with 40 px items, scroll(2,
		// 400) moves -80 px and doScroll advances currentItem by 2.
		scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight(), time);
		startScrolling();
		invalidate();
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getResources().getDrawable(resource);
		invalidate();
	}

	public void setWheelBackground(int resource) {
		wheelBackground = getResources().getDrawable(resource);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			// Iterates over a copy, so a listener that adds a listener during the call does not
			// break the loop; only the first call of a movement reaches the listeners.
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Moves the items by delta pixels (down when positive), changing the current item. */
	private void doScroll(int delta) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int height = getItemHeight();
		if (count == 0 || height == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero, so after the subtraction the offset stays within one
		// item height: with height 40, currentItem 3 and offset 50, items is 1, currentItem
		// becomes 2 and the offset 10.
		int items = scrollingOffset / height;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos <= 0) {
			items = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset, items * height);
		} else if (pos >= count - 1) {
			items = currentItem - count + 1;
			pos = count - 1;
			scrollingOffset = Math.max(scrollingOffset, items * height);
		}
		scrollingOffset -= items * height;
		currentItem = pos;
		invalidate();
	}

	private void justify() {
		int height = getItemHeight();
		int target = -scrollingOffset;
		// Past half an item the wheel settles on the neighbour: with height 40, offset 25 gives
		// target 15, which takes the offset to 40, and doScroll turns that into the previous item;
		// offset 15 gives target -15.
		if (height > 0 && Math.abs(scrollingOffset) > height / 2) {
			target += scrollingOffset > 0 ? height : -height;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target, JUSTIFY_TIME);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// A fling can stop between items, so it gets one settling move; only a stop at
				// offset 0 ends the movement.
				if (scrollingOffset != 0) {
					justify();
				} else {
					finishScrolling();
				}
			}
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setPressed(event.getActionMasked() != MotionEvent.ACTION_UP
				&& event.getActionMasked() != MotionEvent.ACTION_CANCEL);
		// A release that started no fling, with the Scroller idle, is settled here. Even a drag
		// that ended exactly on an item reaches finishScrolling this way, through an empty
		// Scroller move.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getActionMasked() == MotionEvent.ACTION_UP
						|| event.getActionMasked() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private int getItemHeight() {
		// Item 0 is measured once, with no limits, and the result is kept until setViewAdapter; it
		// stays 0, and is measured again on every call, while there is no item or the item
		// measures 0.
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, itemsLayout);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		return itemHeight;
	}

	/** Lays out the items around the current one, one more than shown on each side. */
	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		// Three rows on each side, seven in all; outside a non-cyclic wheel a blank View keeps the
		// rows in place.
		int half = VISIBLE_ITEMS / 2 + 1;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = isCyclic && count > 0 ? (i % count + count) % count : i;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, itemsLayout) : null;
			if (item == null) {
				item = new View(getContext());
			}
			itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getItemHeight()));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wheelBackground != null) {
			wheelBackground.setBounds(0, 0, getWidth(), getHeight());
			wheelBackground.draw(canvas);
		}
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		buildItems(getWidth());
		canvas.save();
		// Centres the fourth row, the current one, then moves it by the offset: a 200 px wheel
		// with 40 px items gives top -40 plus the offset, so the current row spans 80 to 120.
		int top = (getHeight() - height) / 2 - (VISIBLE_ITEMS / 2 + 1) * height + scrollingOffset;
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();
		if (centerDrawable != null) {
			int center = getHeight() / 2;
			centerDrawable.setBounds(0, center - height / 2, getWidth(), center + height / 2);
			centerDrawable.draw(canvas);
		}
	}
}
