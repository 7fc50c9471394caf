/*
 * Backs an image grid in one of two modes: editable local image paths in imgUrls, or read-only
 * MerchantsImage thumbnails in imgList. setImageUrls and setImageList each null the other list, so
 * getCount and getView can tell which mode is active. Cell size comes from the screen width and
 * column count through initSize, which the constructor and setColumn call. In path mode each
 * picture gets a delete button that opens a confirmation dialog; confirming removes the path from
 * imgUrls, deletes the file on disk and refreshes the grid.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MMChooseImgAdapter extends BaseAdapter {

	List imgUrls;
	List imgList;
	Context context;
	AbsListView.LayoutParams paramsLayout;
	FrameLayout.LayoutParams paramsIMG;
	/**
	 * IMG_count caps the number of pictures, and while the list is shorter the grid shows one
	 * extra trailing cell. It stays 1 until setMaxCount is called.
	 */
	int column = 4, space, imageW = 0, gridView_w, IMG_count = 1;
	int add, photo;
	{
		add = ResourceIndex.getResourceId("R.drawable.add_image");
		photo = ResourceIndex.getResourceId("R.drawable.add_image");
	}

	public MMChooseImgAdapter(Context context, int space) {
		this.context = context;
		this.space = space;
		imgUrls = new ArrayList();
		imgList = new ArrayList();
		initSize();
	}

	final void deleteImgCache(String imgName) {
		MousekeTools.deleteFile(new File(imgName));
	}

	private void initSize() {
		gridView_w = SpotliveTabBarRootActivity.getScreenWidth() / (column + 1);
		// For example, a screen width of 1080 with 4 columns gives 1080 / 5 = 216 per cell; with
		// space 10 each image is 206 px square.
		imageW = gridView_w - space;
		paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
		paramsLayout = new AbsListView.LayoutParams(imageW, imageW);
	}

	final void showDeleteImgDialog(final String absolutePath) {
		// The dialog is attached to the activity at the top of ActivityStack, not to the adapter's
		// context. The delete action sits on the negative button, which carries the
		// R.string.positive label; the other button only dismisses.
		new CustomDialog.Builder((Context) ActivityStack.getLastReference().get())
				.setTitle("删除图片 ?")
				.setNegativeButton(
						ResourceIndex.getResourceId("R.string.positive"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (AvoidDoubleClick.clickAble()) {
									dialog.dismiss();
									// The path is removed by value, then its file is deleted and
									// the grid redrawn, so later positions shift down by one.
									imgUrls.remove(absolutePath);
									deleteImgCache(absolutePath);
									MMChooseImgAdapter.this
											.notifyDataSetChanged();
								}
							}
						})
				.setPositiveButton(
						ResourceIndex.getResourceId("R.string.cancle"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (AvoidDoubleClick.clickAble()) {
									dialog.dismiss();
								}
							}
						}).create().show();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (imgUrls == null) {
			if (imgList != null)
				count = imgList.size();
		} else {
			count = imgUrls.size();
		}
		// One extra cell is added unless the count has reached IMG_count. With a cap of 9 and 3
		// paths this returns 4; with 9 paths it returns 9.
		return count == IMG_count ? count : count + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new cell and applies the shared
		// square size.
		View convert = View.inflate(context, ResourceIndex.getResourceId("R.layout.upload_info_item"),
				null);
		SpotliveImageView imageView = (SpotliveImageView) convert
				.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_img"));
		imageView.setLayoutParams(paramsIMG);
		convert.setLayoutParams(paramsLayout);

		ImageView img_Delete = (ImageView) convert
				.findViewById(ResourceIndex.getResourceId("R.id.upload_info_item_delete"));
		img_Delete.setImageResource(ResourceIndex.getResourceId("R.drawable.upload_info_delete"));
		if (imgUrls != null) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int length = imgUrls.size();
			// In path mode, the index equal to the list size is the trailing add cell, which has
			// no delete button.
			if (position == length) {
				img_Delete.setVisibility(View.GONE);
				if (length == 0) {
					imageView.setImageResource(photo);
				} else {
					imageView.setImageResource(add);
				}
			} else {
				img_Delete.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(WebImageCache
						.readBitMap((String) imgUrls.get(position)));
			}

			img_Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						// The path is looked up when the button is clicked, not when the view is
						// built.
						showDeleteImgDialog((String) imgUrls.get(position));
					}
				}
			});
		} else {
			// In list mode there are no delete buttons, and a trailing position past the end of
			// the list leaves the image view unset.
			img_Delete.setVisibility(View.GONE);
			if (position < imgList.size()) {
				MerchantsImage.showPimgthumb(
						(MerchantsImage) imgList.get(position), imageView);
			}
		}
		return convert;
	}

	public void setColumn(int column) {
		this.column = column;
		// Sizes are recomputed, so cells built afterward use the new column count.
		initSize();
	}

	public void setImageList(List imgList) {
		imgUrls = null;
		this.imgList = imgList;
	}

	public void setImageUrls(List imgUrls) {
		this.imgUrls = imgUrls;
		imgList = null;
	}

	public void setMaxCount(int IMG_count) {
		this.IMG_count = IMG_count;
	}
}
