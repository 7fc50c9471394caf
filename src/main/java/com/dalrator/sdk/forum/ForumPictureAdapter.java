/*
 * Feeds a grid with one thumbnail view per picture object, sized by setImageItemSize. Pictures are
 * read as MerchantsImage and draw themselves through showPimgthumb.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a forum post, one cell of the set size each, as thumbnails.
 */
public class ForumPictureAdapter extends BaseAdapter {
	private Context context;
	private List images = new ArrayList();
	private AbsListView.LayoutParams imageParams;

	public ForumPictureAdapter(Context context) {
		this.context = context;
	}

	public void setImages(List images) {
		this.images = images;
	}

	/**
	 * Call this before the grid draws; until then imageParams is null and cells keep whatever
	 * layout they already have.
	 */
	public void setImageItemSize(int width, int height) {
		imageParams = new AbsListView.LayoutParams(width, height);
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight back, so the grid must only hand back views this
		// adapter made.
		SpotliveImageView imageView = (SpotliveImageView) convertView;
		if (imageView == null) {
			imageView = new SpotliveImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (imageParams != null)
			imageView.setLayoutParams(imageParams);
		((MerchantsImage) images.get(position)).showPimgthumb(imageView);
		return imageView;
	}
}
