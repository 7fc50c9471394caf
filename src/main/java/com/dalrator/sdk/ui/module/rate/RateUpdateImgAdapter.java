/*
 * Grid adapter for the pictures of a rating. setImages replaces the list of URL strings and
 * refreshes the grid. getView reuses or creates an image view, makes it an imgSize square cropped
 * to fill, and loads its URL with the fallback picture.
 */
package com.dalrator.sdk.ui.module.rate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a rating in its grid: square cells of imgSize, each loading its url.
 */
public class RateUpdateImgAdapter extends BaseAdapter {
	Context context;
	int imgSize;
	List images = new ArrayList();

	public RateUpdateImgAdapter(Context context, int imgSize) {
		this.context = context;
		this.imgSize = imgSize;
	}

	public void setImages(List images) {
		// The list is held as given, not copied; its entries must be Strings, or the cast in
		// getView throws.
		this.images = images;
		notifyDataSetChanged();
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	/**
	 * The position serves as the id, so ids follow the order of the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpotliveImageView img = convertView instanceof SpotliveImageView ? (SpotliveImageView) convertView
				: new SpotliveImageView(context);
		// Set on every call so new and recycled views alike get the square size; a grid child
		// needs AbsListView layout params.
		img.setLayoutParams(new AbsListView.LayoutParams(imgSize, imgSize));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageUrl((String) images.get(position), DalratorConfSetting.defaultFallbackResource);
		return img;
	}
}
