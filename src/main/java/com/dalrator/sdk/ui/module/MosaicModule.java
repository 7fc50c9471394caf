/*
 * Shows the items from loadItems in a three-column grid, each cell with the item's picture and
 * title, and hands a tapped item to open. Both are hooks that subclasses can override:
 * MyFavoriteModule changes what is listed and where a tap leads while keeping the grid. The
 * adapter reads the items field on every call, so updateList only needs to replace the list and
 * notify the adapter.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * List theme 4: the level's items as a mosaic of pictures with their titles, three a row. A tap
 * opens the item.
 */
public class MosaicModule extends SpotliveModule {
	/**
	 * Replaced, not modified, on each reload; the adapter and the tap listener read it through the
	 * field.
	 */
	protected List items = new ArrayList();
	protected GridView gridView;
	protected BaseAdapter adapter;

	public MosaicModule(Context context) {
		super(context);
	}

	/** The items shown, read again on every update. */
	protected List loadItems() {
		return MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
	}

	protected void open(Item item) {
		item.displayNextModule(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		items = loadItems();
		gridView = new GridView(context);
		gridView.setNumColumns(3);
		adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// Recycled cells are bound again in full, picture and title both.
				if (view == null)
					view = View.inflate(context, ResourceIndex.getResourceId("R.layout.mosaic_gridview_item"), null);
				Item item = (Item) items.get(position);
				item.showImg((SpotliveImageView) view.findViewById(ResourceIndex.getResourceId("R.id.ItemImage")),
						"explorer", parentItem);
				((TextView) view.findViewById(ResourceIndex.getResourceId("R.id.ItemText"))).setText(item.getTitle());
				return view;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A grid has no header row, so the position indexes items directly.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AvoidDoubleClick.clickAble())
					open((Item) items.get(position));
			}
		});
		currentLayout.addView(gridView, params);
	}

	@Override
	public void updateList() {
		// Before setAndStart there is no adapter and no list to reload.
		if (adapter != null) {
			items = loadItems();
			adapter.notifyDataSetChanged();
		}
		super.updateList();
	}
}
