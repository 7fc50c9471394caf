/*
 * Builds one hood block: a title bar over up to three child images, with a large one on the left
 * and up to two stacked on the right. getView creates the view tree only on its first call and
 * afterwards just stores the item. initView must follow it, since it reads that item, takes its
 * first three children, sizes the images from their stored dimensions, and binds images and click
 * handlers. Each image opens its child's next module when clicked. Because getChildHeight returns
 * height_warp, the containing module adds the block with a wrap-content height.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.DownloadImageSize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class ThreePictureLeftBigUnikey extends TouchParent implements
		TouchSetItemInterface {
	private LinearLayout mainLayout;
	private RelativeLayout part3TitleLayout;
	private TextView part3Title;
	private SpotliveImageView bigImg;
	private SpotliveImageView smallImg_1;
	private SpotliveImageView smallImg_2;
	private LinearLayout allImageLayout;
	private LinearLayout twoImgLayout;
	private LinearLayout.LayoutParams bigImgP;
	private LinearLayout.LayoutParams smallImg_1P;
	private LinearLayout.LayoutParams smallImg_2P;
	private List showItems;// 所有子item
	List currentItems;// 所有要展示的子item
	/**
	 * Maximum number of children shown, one per image slot.
	 */
	private int showCount = 3;
	/**
	 * Width that each column is sized to; set once in getView as half the screen width.
	 */
	private int halfScreenWidth;
	/**
	 * Padding unit for margins. The widths below subtract imgPad + imgPad / 2 so that, once the
	 * margins are added back, each image fills exactly its column.
	 */
	int imgPad = pad_total_layout * 2;

	public ThreePictureLeftBigUnikey(Context context) {
		super(context);
	}

	/**
	 * Leaves the view untouched when no params were computed for its slot. Otherwise it builds the
	 * image state with the given size key, applies the params, and loads the image from a URL made
	 * from parentItem, the child's time and that state.
	 */
	private void getImg(Item currentItem, String sizeStr, SpotliveImageView img2align,
			LinearLayout.LayoutParams p) {
		if (p == null)
			return;

		PostImageState thisState = MousekeTools.getImagePis(currentItem.getItemId()
				+ "", "0", DalratorConfSetting.backGroundImageSize, sizeStr, "0_0");

		img2align.setLayoutParams(p);
		String url = MousekeTools.makeImageUrl(parentItem,
				currentItem.getTime(), thisState);
		img2align.setImageUrl(currentItem.getImage(), url, thisState,
				null, null, false);
	}

	/**
	 * Scales the image height to the given width with integer math, e.g. a 400x300 image shown 540
	 * wide gives 300 * 540 / 400 = 405. A zero dimension yields 0 instead of dividing by zero.
	 */
	private int getH2show(int screenWidth, DownloadImageSize size) {

		int h2show = 0;
		if (!(size.h == 0 || size.w == 0))
			h2show = (size.h * screenWidth) / size.w;
		return h2show;
	}

	/**
	 * Every height comes from scaling to the column width. Params for unused slots stay null,
	 * which getImg treats as a signal to skip that view.
	 */
	private void initAlldisplaySize(int allWitch) {
		switch (currentItems.size()) {
		case 0:
			allImageLayout.setVisibility(View.GONE);
			break;
		case 1:

			DownloadImageSize downloadImageSize = MousekeTools
					.getDownloadImageSizeFromItem((Item) currentItems.get(0));
			int biggest_h = getH2show(allWitch, downloadImageSize);
			bigImgP = new LinearLayout.LayoutParams(
					allWitch - imgPad - imgPad / 2, biggest_h - 2 * imgPad);

			break;
		// With two children, the right image gets the same size as the left one, so the row is as
		// tall as the first image.
		case 2:

			DownloadImageSize downloadImageSize1 = MousekeTools
					.getDownloadImageSizeFromItem((Item) currentItems.get(0));
			DownloadImageSize downloadImageSize2 = MousekeTools
					.getDownloadImageSizeFromItem((Item) currentItems.get(1));
			int biggest_h2 = getH2show(allWitch, downloadImageSize1);

			bigImgP = new LinearLayout.LayoutParams(
					allWitch - imgPad - imgPad / 2, biggest_h2 - 2 * imgPad);

			smallImg_1P = new LinearLayout.LayoutParams(
					allWitch - imgPad - imgPad / 2, biggest_h2 - 2 * imgPad);
			break;
		case 3:
			DownloadImageSize biggestImageSize = MousekeTools.getDownloadImageSizeFromItem((Item) currentItems.get(0));
			DownloadImageSize smallImageSize1 = MousekeTools.getDownloadImageSizeFromItem((Item) currentItems.get(1));
			DownloadImageSize smallImageSize2 = MousekeTools.getDownloadImageSizeFromItem((Item) currentItems.get(2));

			 int biggest_h3 = getH2show(allWitch, biggestImageSize);
			 int small_h3 = getH2show(allWitch, smallImageSize1);
			 int small2_h3 = getH2show(allWitch, smallImageSize2);

			AyLog.d("图片size", "big-->" + biggestImageSize.toString());
			AyLog.d("图片size", "small_1-->" + smallImageSize1.toString());
			AyLog.d("图片size", "small_2-->" + smallImageSize2.toString());
			
			AyLog.d("图片size", "big_h-->" + biggest_h3);
			AyLog.d("图片size", "small_1_h-->" + small_h3);
			AyLog.d("图片size", "small_2_h-->" + small2_h3);
			// If the upper right image would be at least as tall as the left one, the lower one is
			// hidden and the two visible images share the left size.
			if (small_h3 >= biggest_h3) {
				smallImg_2.setVisibility(View.GONE);
				bigImgP = new LinearLayout.LayoutParams(
						allWitch - imgPad - imgPad / 2, biggest_h3 - 2 * imgPad);
				smallImg_1P = new LinearLayout.LayoutParams(
						allWitch - imgPad - imgPad / 2, biggest_h3 - 2 * imgPad);
			} else if (small_h3 < biggest_h3) {
				bigImgP = new LinearLayout.LayoutParams(
						allWitch - imgPad - imgPad / 2, biggest_h3 - 2 * imgPad);
				smallImg_1P = new LinearLayout.LayoutParams(
						allWitch - imgPad/2 - imgPad, small_h3 - imgPad/2 - imgPad);
				smallImg_2P = new LinearLayout.LayoutParams(
						allWitch - imgPad/2 - imgPad, biggest_h3 - small_h3 - imgPad/2 - imgPad);
			}
			break;
		}
		// Margins leave a full imgPad at the outer edges and imgPad / 2 on each side of the inner
		// gaps, so neighbouring images sit a full imgPad apart.
		if(bigImgP!=null)
			bigImgP.setMargins(imgPad, imgPad, imgPad / 2, imgPad);
		if(smallImg_1P!=null)
			smallImg_1P.setMargins(imgPad / 2, imgPad, imgPad, imgPad / 2);
		if(smallImg_2P!=null)
			smallImg_2P.setMargins(imgPad / 2, imgPad / 2, imgPad, imgPad);
		
	}

	@Override
	public int getChildHeight() {
		return height_warp;
	}

	@Override
	public void initView() {
		// getImg builds its URLs from parentItem, so it is set before any image loads.
		parentItem = item;

		showItems = MousekeTools
				.getShowItems(item.getItemId(), 0, 1);

		// With 3 or fewer children, currentItems becomes the showItems list itself. With more, the
		// first 3 are copied into a new list.
		if (showItems.size() <= showCount) {
			currentItems = showItems;
		} else {
			currentItems = new ArrayList();
			for(int i = 0 ; i < showCount;i++){
				currentItems.add(showItems.get(i));
			}
		}

		if (MousekeTools.hideTitle(item)) {
			part3TitleLayout.setVisibility(View.GONE);
		} else {
			part3TitleLayout.setVisibility(View.VISIBLE);
		}
		part3Title.setText(item.getTitle());

		// The view tree is reused on every bind, so visibility and params are reset before
		// recomputing; a slot hidden or sized for an earlier item would otherwise carry over.
		allImageLayout.setVisibility(View.VISIBLE);
		smallImg_1.setVisibility(View.VISIBLE);
		smallImg_2.setVisibility(View.VISIBLE);
		bigImgP = null;
		smallImg_1P = null;
		smallImg_2P = null;
		initAlldisplaySize(halfScreenWidth);
		int currentItemsCount = currentItems.size();
		if (currentItemsCount == 1) {
			getImg((Item) currentItems.get(0), "flyer", bigImg, bigImgP);
			smallImg_1.setVisibility(View.GONE);
			smallImg_2.setVisibility(View.GONE);
		} else if (currentItemsCount == 2) {
			getImg((Item) currentItems.get(0), "flyer", bigImg, bigImgP);
			getImg((Item) currentItems.get(1), "flyer", smallImg_1, smallImg_1P);
			smallImg_2.setVisibility(View.GONE);
		} else if (currentItemsCount == 3) {
			getImg((Item) currentItems.get(0), "flyer", bigImg, bigImgP);
			getImg((Item) currentItems.get(1), "flyer", smallImg_1, smallImg_1P);
			getImg((Item) currentItems.get(2), "flyer", smallImg_2, smallImg_2P);
		} else {
			allImageLayout.setVisibility(View.GONE);
		}

		// Each listener reads currentItems when clicked, so it follows the latest bind. A slot
		// with no child is GONE and gets no clicks. A click does nothing when
		// AvoidDoubleClick.clickAble() returns false.
		bigImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;

				Item clickItem = (Item) currentItems.get(0);
				if (clickItem != null) {
					clickItem.displayNextModule(mContext);
				}
			}
		});
		
		smallImg_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;

				Item clickItem = (Item) currentItems.get(1);
				if (clickItem != null) {
					clickItem.displayNextModule(mContext);
				}
			}
		});
		smallImg_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;

				Item clickItem = (Item) currentItems.get(2);
				if (clickItem != null) {
					clickItem.displayNextModule(mContext);
				}
			}
		});

	}

	/**
	 * Returns the cached tree after the first call. The tree is a vertical stack of the title bar
	 * and an image row, and the row holds bigImg beside a vertical column of smallImg_1 over
	 * smallImg_2.
	 */
	@Override
	public View getView(Item item) {
		this.item = item;
		if (mainLayout == null) {
			currentItems = new ArrayList();
			// currentItems and halfScreenWidth are set here only, when the tree is first built.
			halfScreenWidth = (SpotliveTabBarRootActivity.getScreenWidth()) / 2;
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			allImageLayout = new LinearLayout(mContext);
			allImageLayout.setOrientation(LinearLayout.HORIZONTAL);

			twoImgLayout = new LinearLayout(mContext);
			twoImgLayout.setOrientation(LinearLayout.VERTICAL);

			part3TitleLayout = (RelativeLayout) View.inflate(
					mContext,
					ResourceIndex.getResourceId("R.layout.macro_more_layout"),
					null);
			part3Title = (TextView) part3TitleLayout
					.findViewById(ResourceIndex.getResourceId("R.id.macro_more_title"));
			part3Title.setTextSize(titleTxtSize);
			part3Title.setTextColor(AppTitleColors.MID_GREY);

			mainLayout.addView(part3TitleLayout);

			bigImg = new SpotliveImageView(mContext);
			smallImg_1 = new SpotliveImageView(mContext);
			smallImg_2 = new SpotliveImageView(mContext);

			bigImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			smallImg_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			smallImg_2.setScaleType(ImageView.ScaleType.CENTER_CROP);

			allImageLayout.addView(bigImg);

			allImageLayout.addView(twoImgLayout);
			twoImgLayout.addView(smallImg_1);

			twoImgLayout.addView(smallImg_2);

			mainLayout.addView(allImageLayout);
			return mainLayout;
		}
		return mainLayout;
	}
}
