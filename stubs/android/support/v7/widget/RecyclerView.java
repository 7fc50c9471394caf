// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7). The real library (28.0.0,
// served only as an AAR) cannot sit beside support-v4 r7 as it is: it calls members that r7's
// ViewCompat, MotionEventCompat and other shared android.support.v4 classes lack, needs
// support-compat 28 and collections 28 ahead of r7 on the class path, and reads resources (its own
// R class) that only a merge of its AAR's res would give. This stand-in keeps what JDShopFragment
// and its adapter use: a vertical ScrollView showing every item of its adapter in the columns of
// its StaggeredGridLayoutManager (item n in column n % spans), with no recycling or animation, and
// telling its scroll listener how far it scrolled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		private RecyclerView view;

		/** parent is the column the item goes in. */
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		/** Shows the items again, as they are now. */
		public final void notifyDataSetChanged() {
			if (view != null)
				view.showItems();
		}
	}

	public static abstract class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		/** dx and dy: how far the content moved, in pixels. */
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	private final LinearLayout columns;
	private StaggeredGridLayoutManager layout;
	private Adapter adapter;
	private OnScrollListener scrollListener;
	/** The item views of each column, top to bottom, and the positions they show. */
	final List<List<View>> columnViews = new ArrayList<List<View>>();
	final List<List<Integer>> columnPositions = new ArrayList<List<Integer>>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		columns = new LinearLayout(context);
		addView(columns, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLayoutManager(StaggeredGridLayoutManager layout) {
		this.layout = layout;
		layout.view = this;
		showItems();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.view = null;
		this.adapter = adapter;
		if (adapter != null)
			adapter.view = this;
		showItems();
	}

	/** Not kept: the stand-in shows changes without animating them. */
	public void setItemAnimator(DefaultItemAnimator itemAnimator) {
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
			scrollListener.onScrolled(this, l - oldl, t - oldt);
	}

	@SuppressWarnings("unchecked")
	void showItems() {
		columns.removeAllViews();
		columnViews.clear();
		columnPositions.clear();
		if (layout == null || adapter == null)
			return;
		for (int c = 0; c < layout.spanCount; c++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			columnViews.add(new ArrayList<View>());
			columnPositions.add(new ArrayList<Integer>());
		}
		for (int position = 0; position < adapter.getItemCount(); position++) {
			int c = position % layout.spanCount;
			LinearLayout column = (LinearLayout) columns.getChildAt(c);
			ViewHolder holder = adapter.onCreateViewHolder(column, adapter.getItemViewType(position));
			adapter.onBindViewHolder(holder, position);
			column.addView(holder.itemView);
			columnViews.get(c).add(holder.itemView);
			columnPositions.get(c).add(position);
		}
	}
}
