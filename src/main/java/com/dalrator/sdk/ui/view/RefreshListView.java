package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a head to pull down from the top (refresh) and a foot shown when the end is
 * reached (load more). Each tells its listener once and waits for onRefreshComplete or
 * hideFooterView; with the no-more flag set the end loads nothing. A fling to the right is told
 * to the OnFlingListener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The head moves by a third of the finger's way. */
	private static final int RATIO = 3;

	private LinearLayout headLayout;
	private TextView headView;
	private TextView footView;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean loadingMore = false;
	private boolean noMoreValue = false;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnFlingListener flingListener;
	private OnScrollListener scrollListener;
	private GestureDetector gestureDetector;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		// The head and the foot sit in layouts of their own: a layout shrinks to nothing when the
		// head is moved up out of it by its top padding, or when the foot is gone.
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setHeight(headHeight);
		headLayout = new LinearLayout(context);
		headLayout.addView(headView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headHeight));
		headLayout.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headLayout, null, false);
		footView = new TextView(context);
		footView.setGravity(Gravity.CENTER);
		footView.setHeight(headHeight);
		footView.setText("正在加载...");
		footView.setVisibility(View.GONE);
		LinearLayout footLayout = new LinearLayout(context);
		footLayout.addView(footView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headHeight));
		addFooterView(footLayout, null, false);
		super.setOnScrollListener(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (flingListener != null && e1 != null && e2.getX() - e1.getX() > headHeight
						&& Math.abs(velocityX) > Math.abs(velocityY)) {
					flingListener.onRightFling();
				}
				return false;
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		loadMoreListener = l;
	}

	public void setOnFlingListener(OnFlingListener l) {
		flingListener = l;
	}

	/** With the flag set, reaching the end of the list loads nothing more. */
	public void setNoMoreValueFlag(boolean noMore) {
		noMoreValue = noMore;
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	public void onRefreshComplete() {
		changeState(DONE);
	}

	public void hideFooterView() {
		loadingMore = false;
		footView.setVisibility(View.GONE);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case DONE:
			headLayout.setPadding(0, -headHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			headView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			headLayout.setPadding(0, 0, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING && refreshListener != null) {
				int pulled = (int) (ev.getY() - startY) / RATIO;
				if (pulled > 0) {
					headLayout.setPadding(0, pulled - headHeight, 0, 0);
					changeState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loadingMore
				&& !noMoreValue && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footView.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** The refresh listener of the wallet screens. */
	public interface WZPRefreshListener extends OnRefreshListener {
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnFlingListener {
		void onRightFling();
	}
}
