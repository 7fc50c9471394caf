/*
 * Grid adapter for a fixed set of image slots, each drawn as a square cell that shows the
 * add_image drawable when its url is null, or the cached bitmap of that url otherwise. The
 * constructor stores space and then calls setColumn(4), which sizes every cell from the screen
 * width. setImageUrls hands in the list of IndexUrl entries that getCount, getItem and getView all
 * read. The delete button of each cell is always hidden.
 */
package com.dalrator.sdk.ui.module.sape;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

/** The fixed image slots (IndexUrl) of a custom order: a slot shows its image or the add tile. */
public class SapeChooseImgAdapter extends BaseAdapter {
	Context context;
	List imageUrls;
	int space;
	AbsListView.LayoutParams paramsLayout;
	FrameLayout.LayoutParams paramsIMG;

	public SapeChooseImgAdapter(Context context, int space) {
		this.context = context;
		// space must be stored before setColumn runs, because the cell width subtracts it.
		this.space = space;
		setColumn(4);
	}

	public void setColumn(int column) {
		// The screen is split into column + 1 parts, and each part loses space pixels; e.g. a
		// 1080-pixel screen, 4 columns and space 10 give 1080 / 5 - 10 = 206 pixels square. Only
		// views built after this call use the new size.
		int imageW = SpotliveTabBarRootActivity.getScreenWidth() / (column + 1) - space;
		paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
		paramsLayout = new AbsListView.LayoutParams(imageW, imageW);
	}

	public void setImageUrls(List imageUrls) {
		this.imageUrls = imageUrls;
	}

	public int getCount() {
		// A list not yet set counts as zero slots, so the grid stays empty until setImageUrls is
		// called.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new cell and recycled views are never
		// reused.
		View convert = View.inflate(context, ResourceIndex.getResourceId("R.layout.upload_info_item"), null);
		convert.setLayoutParams(paramsLayout);
		SpotliveImageView imageView = (SpotliveImageView) convert
				.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_img"));
		imageView.setLayoutParams(paramsIMG);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		convert.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_delete")).setVisibility(View.GONE);
		// Every entry must be an IndexUrl, since this cast applies to each position.
		String url = ((IndexUrl) imageUrls.get(position)).url;
		if (url == null)
			imageView.setImageResource(ResourceIndex.getResourceId("R.drawable.add_image"));
		else
			imageView.setImageBitmap(WebImageCache.readBitMap(url));
		return convert;
	}
}
