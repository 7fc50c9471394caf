/*
 * Keeps one child view per adapter item. setAdapter, and every change or invalidation the adapter
 * reports, rebuilds all children through fillChildren, which hands the old child at the same index
 * to getView for reuse. A subclass sets the shared mPressedChild from touches; dispatchDraw paints
 * the selector over it after the children, and getSelectedView returns it. Subclasses measure, lay
 * out and scroll the children.
 */
package com.dalrator.sdk.ui.view.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter side of a list laid out in a row: it holds one child per adapter item, made again
 * whenever the adapter's data change, and draws the selector over the child being pressed.
 * Subclasses lay the children out and scroll them.
 */
public abstract class AbsHorizontalListView extends AdapterView<ListAdapter> {
	protected ListAdapter mAdapter;
	protected Drawable mSelector;
	protected View mPressedChild;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public AbsHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its later changes from rebuilding this view's
			// children.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		// The old pressed child is no longer in the view after the rebuild, so the selector is
		// cleared with it.
		mPressedChild = null;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// Adding without a layout request per child lets the single requestLayout after the
			// loop cover all of them.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The selector is drawn after super so it lies on top of the children.
		if (mSelector != null && mPressedChild != null) {
			mSelector.setBounds(mPressedChild.getLeft(), mPressedChild.getTop(),
					mPressedChild.getRight(), mPressedChild.getBottom());
			mSelector.draw(canvas);
		}
	}

	@Override
	public View getSelectedView() {
		return mPressedChild;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
