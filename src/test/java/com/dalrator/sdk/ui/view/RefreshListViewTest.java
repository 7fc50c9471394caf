/*
 * Checks RefreshListView's pull-to-refresh and load-more by feeding it touch events and scroll
 * states directly. setUp's listeners count how often each fires. A refresh stays in progress until
 * onRefreshComplete, and a load stays pending until hideFooterView. setNoMoreValueFlag(true) stops
 * further loads.
 */
package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
	private RefreshListView list;
	private int refreshes, loads;

	@Before
	public void setUp() {
		list = new RefreshListView(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loads++;
			}
		});
	}

	/**
	 * Sends down, move and up at the same x and time, ending dy pixels below the starting y of 10.
	 */
	private void pullDown(float dy) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	@Test
	public void aPullDownRefreshesOnceUntilComplete() {
		// 30 pixels is too short a pull to refresh, while 600 is far enough. The second 600 pull
		// adds nothing while the first refresh is still in progress.
		pullDown(30);
		assertEquals(0, refreshes);
		pullDown(600);
		pullDown(600);
		assertEquals(1, refreshes);
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		pullDown(600);
		assertEquals(2, refreshes);
	}

	@Test
	public void reachingTheEndLoadsMoreOnceUntilTheFooterHidesAndNotWithNoMoreValues() {
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// This second idle state doesn't call onLoadMore again, since the first load is still
		// pending.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		list.hideFooterView();
		list.setNoMoreValueFlag(true);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		// With the footer hidden and the flag cleared, the next idle state loads again.
		list.setNoMoreValueFlag(false);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads);
	}
}
