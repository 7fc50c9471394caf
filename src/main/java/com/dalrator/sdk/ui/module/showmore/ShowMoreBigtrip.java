package com.dalrator.sdk.ui.module.showmore;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.ThemeBigtripModule;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemAdapter;

import java.util.List;

/**
 * "See more" of a hood (frame type 10046): the children of the hood item moreId that the hood,
 * showing showCount of them, left out, drawn as the big-trip list under the hood's title. The
 * hood sets the three statics before it opens this screen.
 */
public class ShowMoreBigtrip extends ThemeBigtripModule {
	public static Long moreId;
	public static int showCount;
	public static String moreTitle;
	private BaseSyncItemAdapter adapter;

	public ShowMoreBigtrip(Context context) {
		super(context);
	}

	/** The children of moreId after the first showCount. */
	static List getMoreItems() {
		List items = MousekeTools.getShowItems(moreId, 0, 1);
		int from = Math.min(Math.max(showCount, 0), items.size());
		return items.subList(from, items.size());
	}

	@Override
	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);
		setTitle(moreTitle);
	}

	@Override
	public void setListAdapter(BaseSyncItemAdapter adapter) {
		super.setListAdapter(adapter);
		this.adapter = adapter;
		showMoreItems();
	}

	@Override
	public void updateList() {
		super.updateList();
		showMoreItems();
	}

	@Override
	public void afterLoadMoreData() {
		super.afterLoadMoreData();
		showMoreItems();
	}

	/**
	 * This screen's level is the home page, whose items the base lists after a refresh or a
	 * load-more, so the rows are set back to moreId's.
	 */
	private void showMoreItems() {
		if (moreId != null) {
			adapter.setItems(getMoreItems());
			adapter.notifyDataSetChanged();
		}
	}
}
