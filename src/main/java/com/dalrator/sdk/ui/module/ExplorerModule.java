/*
 * Lists the level's items in BaseSyncItemListModule's list through ExplorerAdapter, which binds
 * each row to the item at its position. A row shows the item's title in black, its icon only when
 * the item's image flag is "true", and a right-hand arrow icon from MousekeTools. Tapping a row
 * opens the item's next module, guarded against repeated taps.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemAdapter;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemListModule;

/**
 * The default list of a level's items, and the engine's fallback for unknown frame types: one row
 * per item with its icon and title; a tap opens the item's level.
 */
public class ExplorerModule extends BaseSyncItemListModule {

	public ExplorerModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		setListAdapter(new ExplorerAdapter(context));
	}

	class ExplorerAdapter extends BaseSyncItemAdapter {

		public ExplorerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; a recycled row gets every view set again below, so nothing carries
			// over from the item it showed before.
			if (convertView == null)
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.pomenu_item"), null);
			// Final so the click listener below can capture the item for this position.
			final Item item = (Item) getItem(position);
			SpotliveImageView icon = (SpotliveImageView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.popmenu_item_img"));
			TextView title = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_txt"));
			title.setTextColor(Color.BLACK);
			title.setText(item.getTitle());
			if ("true".equals(item.getImage())) {
				icon.setVisibility(View.VISIBLE);
				item.showImg(icon, "explorer", parentItem);
			} else {
				icon.setVisibility(View.GONE);
			}
			((ImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.popmenu_item_right_img")))
					.setImageResource(MousekeTools.getRightIconRes());
			// A new listener is set on every bind, so a recycled row opens the item it now shows,
			// not its previous one.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble())
						item.displayNextModule(context);
				}
			});
			return convertView;
		}
	}
}
