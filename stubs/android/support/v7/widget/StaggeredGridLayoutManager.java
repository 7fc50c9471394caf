// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7; see
// RecyclerView here for why the real library is not used): the number of columns a RecyclerView
// shows its items in, and which items are in view.
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class StaggeredGridLayoutManager {
	final int spanCount;
	RecyclerView view;

	/** orientation: the stand-in lays spans out side by side and scrolls them vertically (1) only. */
	public StaggeredGridLayoutManager(int spanCount, int orientation) {
		this.spanCount = spanCount;
	}

	/**
	 * For each span, the position of its last item that is at least partly in view, or -1 when
	 * none is. Fills into when it is long enough, else a new array.
	 */
	public int[] findLastVisibleItemPositions(int[] into) {
		int[] last = into != null && into.length >= spanCount ? into : new int[spanCount];
		for (int c = 0; c < spanCount; c++) {
			last[c] = -1;
			if (view == null || c >= view.columnViews.size())
				continue;
			List<View> items = view.columnViews.get(c);
			for (int i = 0; i < items.size(); i++)
				if (items.get(i).getLocalVisibleRect(new Rect()))
					last[c] = view.columnPositions.get(c).get(i);
		}
		return last;
	}
}
