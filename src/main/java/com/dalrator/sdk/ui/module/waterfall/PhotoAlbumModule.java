/*
 * Shows the current level's items in a grid, each cell a square cropped picture with an optional
 * single-line title beneath. setAndStart builds the grid and its adapter, and showItems loads the
 * items for the transaction through MousekeTools. updateList repeats that load. Subclasses change
 * columns and showTitles before setAndStart runs and may override onPictureClick.
 */
package com.dalrator.sdk.ui.module.waterfall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo album (frame type 6): the pictures of the level's items in a grid of columns; a tap
 * shows them big in ShowBigPicture, from the tapped one on.
 */
public class PhotoAlbumModule extends SpotliveModule {
	/**
	 * Read when the grid and each new cell are built, so a subclass must set it in its
	 * constructor; a cell is screen width / columns wide, e.g. 1080 / 3 = 360 px.
	 */
	protected int columns = 3;
	/**
	 * Applied only when a cell is created; recycled cells keep the visibility they were made with,
	 * and the title text is set even while hidden.
	 */
	protected boolean showTitles = false;
	protected List items = new ArrayList();
	GridView gridView;
	PicturesAdapter adapter;

	public PhotoAlbumModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		gridView = new GridView(context);
		gridView.setNumColumns(columns);
		currentLayout.addView(gridView, params);
		adapter = new PicturesAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Taps reach onPictureClick only when AvoidDoubleClick.clickAble() returns true.
				if (AvoidDoubleClick.clickAble())
					onPictureClick(position);
			}
		});
		showItems();
	}

	final void showItems() {
		// Replaces the list wholesale; the adapter reads items directly, so notifyDataSetChanged
		// must follow for the grid to redraw.
		items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateList() {
		super.updateList();
		// updateList may come before setAndStart has built the adapter; without this check
		// showItems would call notifyDataSetChanged on null.
		if (adapter != null)
			showItems();
	}

	/**
	 * The big pictures ("wallpaper") of the items for ShowBigPicture, the one at chosen marked
	 * chosen (none for -1).
	 */
	public static List getPictures(List items, int chosen) {
		List pictures = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			ShowBigPicture.DalratorImg img = new ShowBigPicture.DalratorImg();
			img.id = "" + item.getItemId();
			img.time = item.getTime();
			img.type = "wallpaper";
			// Example: chosen 2 over five items marks only the third; -1 or any index past the end
			// marks none.
			img.isChoose = i == chosen;
			pictures.add(img);
		}
		return pictures;
	}

	protected void onPictureClick(int position) {
		Intent intent = new Intent(context, ShowBigPicture.class);
		intent.putExtra(ShowBigPicture.allPictureInfo, ShowBigPicture.getPictureJsonStr(getPictures(items, position)));
		context.startActivity(intent);
	}

	class PicturesAdapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast assumes convertView is a cell made below, with child 0 the image and child
			// 1 the title; the lines after rely on that order.
			LinearLayout cell = (LinearLayout) convertView;
			if (cell == null) {
				int size = SpotliveTabBarRootActivity.getScreenWidth() / columns;
				cell = new LinearLayout(context);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setLayoutParams(new AbsListView.LayoutParams(size, AbsListView.LayoutParams.WRAP_CONTENT));
				SpotliveImageView img = new SpotliveImageView(context);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(img, new LinearLayout.LayoutParams(size, size));
				TextView title = new TextView(context);
				title.setTextColor(AppTitleColors.MID_GREY);
				title.setSingleLine();
				title.setVisibility(showTitles ? View.VISIBLE : View.GONE);
				cell.addView(title);
			}
			Item item = (Item) items.get(position);
			item.showImg((SpotliveImageView) cell.getChildAt(0), "slide", parentItem);
			((TextView) cell.getChildAt(1)).setText(item.getTitle());
			return cell;
		}
	}
}
