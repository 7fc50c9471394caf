package com.dalrator.sdk.ui.view.pulltorefresh.modules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemAdapter;
import com.dalrator.sdk.ui.module.base.syncitem.BaseSyncItemListModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * The "bluetwins" list theme: the synced items of the level two to a row, each as its picture
 * with its title below, with pull-to-refresh and load-more.
 */
public class BluetwinsPullModule extends BaseSyncItemListModule {

	public BluetwinsPullModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);
		setListAdapter(new TwinsAdapter(context));
	}

	class TwinsAdapter extends BaseSyncItemAdapter {

		public TwinsAdapter(Context context) {
			super(context);
		}

		/** One row holds two items; an odd last item is alone in its row. */
		@Override
		public int getCount() {
			return (super.getCount() + 1) / 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				for (int i = 0; i < 2; i++) {
					row.addView(makeCell(), new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < 2; i++) {
				int index = position * 2 + i;
				View cell = row.getChildAt(i);
				if (index < super.getCount()) {
					cell.setVisibility(View.VISIBLE);
					bindCell((SingleItemModuleViewHolder) cell.getTag(), (Item) getItem(index));
				} else {
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return row;
		}

		private View makeCell() {
			View cell = View.inflate(context,
					ResourceIndex.getResourceId("R.layout.bluetwins_gridview_item"), null);
			SingleItemModuleViewHolder holder = new SingleItemModuleViewHolder();
			holder.spotliveImageView = (SpotliveImageView) cell.findViewById(ResourceIndex
					.getResourceId("R.id.bluetwins_img"));
			holder.txt_title = (TextView) cell.findViewById(ResourceIndex
					.getResourceId("R.id.bluetwins_title"));
			holder.txt_title.setTextSize(DalratorConfSetting.listview_title_text_size - 1);
			holder.txt_title.setTextColor(AppTitleColors.MID_GREY);
			// Items have no prices or subtitles: only the picture and the title are shown.
			cell.findViewById(ResourceIndex.getResourceId("R.id.bluetwins_subtitle"))
					.setVisibility(View.GONE);
			cell.findViewById(ResourceIndex.getResourceId("R.id.bluetwins_price_layout"))
					.setVisibility(View.GONE);
			cell.findViewById(ResourceIndex.getResourceId("R.id.bluetwins_image_add"))
					.setVisibility(View.GONE);
			cell.setTag(holder);
			return cell;
		}

		private void bindCell(SingleItemModuleViewHolder holder, Item item) {
			BitmapDisplaySize size = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(
					SpotliveTabBarRootActivity.getScreenWidth() / 2, item);
			holder.spotliveImageView.setLayoutParams(new LinearLayout.LayoutParams(size
					.getWidth(), size.getHeight()));
			if ("1".equals(item.getHideTitle())) {
				holder.txt_title.setVisibility(View.GONE);
			} else {
				holder.txt_title.setVisibility(View.VISIBLE);
				holder.txt_title.setText(item.getTitle());
			}
			item.showImg(holder.spotliveImageView, "slide", BluetwinsPullModule.this.parentItem);
		}
	}
}
