/*
 * Supplies a single picture cell that shows the image of the Item passed to setItem and opens a
 * full-size picture screen when tapped. Callers need to call setItem, and setGridViewSpace or
 * setImageItemSize, before the cell is drawn, because getView reads item and imageParams directly.
 * getView builds the image URL from the item's id and time plus the cell position. It hides the
 * cell when the item has no usable download size, and otherwise loads that URL into a reused
 * SpotliveImageView.
 */
package com.dalrator.sdk.ui.module.dazibao;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.DownloadImageSize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

public class DazibaoPicturesAdapter extends BaseAdapter {

	Context context;
	Item item;

	public DazibaoPicturesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * With a count of one, getView is only asked for position 0.
	 */
	public int getCount() {
		return 1;
	}

	/**
	 * Returns the position index itself, not a data object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewHolder.imageView = new SpotliveImageView(context);
			viewHolder.imageView.setLayoutParams(imageParams);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = viewHolder.imageView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recomputed on every bind, including recycled views, so the holder's request state always
		// matches the current item.
		viewHolder.pis = MousekeTools.getImagePis("" + item.getItemId(), "1",
				DalratorConfSetting.backGroundImageSize, "slide", "0_0");
		String info = MousekeTools.makeImageUrl(null, "" + item.getTime(), viewHolder.pis);
		StringBuffer buffer = new StringBuffer();
		int positionInLocalImages = position;
		// The position is appended directly after the built URL, so a URL "u" becomes "u0" for the
		// only cell.
		buffer.append(info).append(positionInLocalImages);
		String urlInString = buffer.toString();

		DownloadImageSize size = MousekeTools.getDownloadImageSizeFromItem(item);

		// A missing size, or a width or height of zero, hides the cell and returns before any
		// image is loaded or click handler attached.
		if (size == null || size.w == 0 || size.h == 0) {
			viewHolder.imageView.setVisibility(View.GONE);
			return convertView;
		} else {
			// Visibility is reset because a recycled view may have been hidden on an earlier bind.
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		viewHolder.imageView.setImageUrl(urlInString, viewHolder.pis, null, true,
				DalratorConfSetting.defaultFallbackResource);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// AvoidDoubleClick gates the tap so rapid repeats do not open several picture
				// screens.
				if (AvoidDoubleClick.clickAble()) {
					Intent intent = new Intent();
					intent.setClass((Context) ActivityStack.getLastReference().get(), ShowBigPicture.class);
					intent.putExtra("bigPictureItemId", "" + item.getItemId());
					intent.putExtra("bigPictureTimeKey", "" + item.getTime());
					intent.putExtra("bigPictureTypeKey", "wallpaper");
					intent.putExtra("bigPicturePimg", false);
					// The activity at the top of ActivityStack must be a UIViewAcitivity, or this
					// cast throws ClassCastException.
					UIViewAcitivity imageViewActivity = (UIViewAcitivity) ActivityStack.getLastReference().get();
					imageViewActivity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	public void setGridViewSpace(int space) {
		int width = SpotliveTabBarRootActivity.getScreenWidth();
		// Integer division gives three square columns sharing the width minus the gap: a 1080 px
		// screen with space 30 gives (1080 - 30) / 3 = 350, so cells are 350 by 350.
		int columnWidth = (width - space) / 3;
		imageParams = new AbsListView.LayoutParams(columnWidth, columnWidth);
	}

	public void setImageItemSize(int width, int height) {
		imageParams = new AbsListView.LayoutParams(width, height);
	}

	/**
	 * Written by whichever setter ran last, and applied only when a new view is created, so later
	 * changes do not resize recycled views.
	 */
	AbsListView.LayoutParams imageParams;

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after changing the
	 * item.
	 */
	public void setItem(Item item) {
		this.item = item;

	}

	static class ViewHolder {
		SpotliveImageView imageView;
		PostImageState pis;
	}
}
