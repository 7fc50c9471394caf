/*
 * Drives a PullToRefreshLayout under Robolectric with made-up touch drags and counts the refresh
 * and load-more callbacks its listener gets. Each test checks three things: a pull must be long
 * enough before it starts anything, nothing starts again until the matching finish call, and
 * isTheEnd stops load-more.
 */
package com.dalrator.sdk.ui.view.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
	private PullToRefreshLayout layout;
	/**
	 * These are the counts of onRefresh and onLoadMore calls; JUnit makes a new instance for each
	 * test, so each test starts them at zero.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		layout = new PullToRefreshLayout(activity);
		layout.addView(new PullableListView(activity));
		// The layout is built in code rather than inflated, so onFinishInflate is called by hand
		// once the child list is in place.
		layout.onFinishInflate();
		activity.setContentView(layout);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				refreshes++;
			}

			public void onLoadMore(PullToRefreshLayout l) {
				loads++;
			}
		});
	}

	/** A drag by dy px from y 500, in steps, then let go. */
	private void pull(float dy) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		for (int i = 1; i <= 4; i++) {
			// There are four equal steps, so dy 400 moves to y 600, 700, 800 and 900; every event
			// reuses the time t.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 4, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
	}

	@Test
	public void aPullDownRefreshesOnceUntilFinished() {
		// A 20 px drag is too short to start a refresh.
		pull(20);
		assertEquals(0, refreshes);
		pull(400);
		// A second long pull while the first refresh is still running must not start another.
		pull(400);
		assertEquals(1, refreshes);
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		// Idling the main looper lets any work posted by refreshFinish run before the next pull.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pull(400);
		assertEquals(2, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void aPullUpLoadsMoreOnceUntilFinishedAndNotAtTheEnd() {
		pull(-400);
		pull(-400);
		assertEquals(1, loads);
		layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With isTheEnd set, a long pull up no longer calls onLoadMore.
		layout.isTheEnd = true;
		pull(-400);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}
}
