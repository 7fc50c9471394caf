/*
 * Gives a grid full-width header rows above the items of the adapter it is given. addHeaderView
 * wraps each view in a frame that measures itself to the grid's inner width. setAdapter then hands
 * the grid a HeaderAdapter that puts one row of cells per header ahead of the wrapped items and
 * shifts every item position by that count. Both read the shared headers list. The wrapper is used
 * only if at least one header exists when setAdapter is called.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its items, each header across the whole width. A header takes
 * one row: its first cell holds it, the other cells of the row stay empty and as high as it.
 * Headers are added before setAdapter.
 */
public class HeaderGridView extends GridView {
	/**
	 * The frames of the headers in the order they were added; position / columns picks the header
	 * of a header row.
	 */
	private final List<FrameLayout> headers = new ArrayList<FrameLayout>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The frame takes the grid's last measured width less its padding, so the header
				// spans all columns instead of one cell.
				int targetWidth = HeaderGridView.this.getMeasuredWidth()
						- HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
						heightMeasureSpec);
			}
		};
		container.addView(v);
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers, or for a null adapter, the adapter goes to the grid as it is.
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private int columns() {
		// getNumColumns can be below 1 before the grid has laid out its columns. The floor of 1
		// keeps the division and modulo in the adapter meaningful.
		return Math.max(1, getNumColumns());
	}

	/** Puts the header rows before the items of the wrapped adapter. */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int headerCells() {
			// Two headers in a 3-column grid take 6 cells, so item 0 of the wrapped adapter sits
			// at position 6.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, position 4 belongs to header 1 (4 / 3). Since 4 % 3 is 1, it gets an
			// empty cell.
			FrameLayout header = headers.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// The blank cell keeps the row as high as its header. header.getHeight() is 0 until
			// the header has been laid out.
			View empty = new View(parent.getContext());
			empty.setVisibility(View.INVISIBLE);
			empty.setMinimumHeight(header.getHeight());
			return empty;
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells get the header-or-footer type, which the grid does not recycle, so the
			// header frames are never handed to the items as convertView.
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because header cells are disabled, which makes the grid ask isEnabled for each
			// position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells can never be clicked or selected; item cells follow the wrapped
			// adapter.
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its data changes still refresh the grid.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
