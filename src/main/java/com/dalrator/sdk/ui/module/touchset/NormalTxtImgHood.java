/*
 * Builds a grid of item tiles, four per row, each with an image, a title and a subtitle, inside
 * one vertical LinearLayout. getView must run first to store the parent item and create
 * mainLayout; initView then loads the child items and inflates one row per group of four through
 * initLineLayout. Each tile is filled by showImg, showTitle and showSubTitle. Only the tile at
 * list index 0 measures its text. The line counts it reports go into titleLines and subTitleLines,
 * and updateTitleLines and updateSubTitleLines then apply them to every row already in mainLayout,
 * so all tiles share one line count.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class NormalTxtImgHood extends TouchParent implements
		TouchSetItemInterface {
	/**
	 * Tiles per row, used both for the row count in initView and for the list index of each slot
	 * in initLineLayout.
	 */
	private static final int cloum = 4;
	/**
	 * Child items of the parent item, loaded in initView; rows read from it by index.
	 */
	private List showItems;
	private LinearLayout mainLayout;
	/**
	 * Image size shared by all tiles, built once from the first item that showImg sees and reused
	 * for every later image.
	 */
	private LinearLayout.LayoutParams imgP;

	/**
	 * Line counts reported by the asynchronous measurement of the first tile, -1 until a result
	 * arrives. A value above zero sets that many lines with an end ellipsis on every title or
	 * subtitle; zero or less hides them all.
	 */
	int titleLines = -1;
	int subTitleLines = -1;

	/**
	 * Padding on all sides of mainLayout, also subtracted twice from the screen width when sizing
	 * images.
	 */
	private int currentLayoutPad = 1;

	public NormalTxtImgHood(Context c) {
		super(c);
	}

	/**
	 * Inflates one row and fills its four slots from showItems starting at lineIndex * 4. Each
	 * slot reads its item inside a try. When the index is past the end of the list, get throws and
	 * the catch hides that slot and every slot after it.
	 */
	private LinearLayout initLineLayout(int lineIndex) {
		LinearLayout result = (LinearLayout) View.inflate(mContext, ResourceIndex.getResourceId("R.layout.hood_normal_txt_img"), null);
		LinearLayout hood_normal_0_layout = (LinearLayout) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_layout"));
		LinearLayout hood_normal_1_layout = (LinearLayout) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_layout"));
		LinearLayout hood_normal_2_layout = (LinearLayout) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_layout"));
		LinearLayout hood_normal_3_layout = (LinearLayout) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_layout"));
		SpotliveImageView hood_normal_0_img = (SpotliveImageView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_img"));
		SpotliveImageView hood_normal_1_img = (SpotliveImageView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_img"));
		SpotliveImageView hood_normal_2_img = (SpotliveImageView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_img"));
		SpotliveImageView hood_normal_3_img = (SpotliveImageView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_img"));
		TextView hood_normal_0_title = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_title"));
		TextView hood_normal_1_title = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_title"));
		TextView hood_normal_2_title = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_title"));
		TextView hood_normal_3_title = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_title"));
		TextView hood_normal_0_subtitle = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_subtitle"));
		TextView hood_normal_1_subtitle = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_subtitle"));
		TextView hood_normal_2_subtitle = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_subtitle"));
		TextView hood_normal_3_subtitle = (TextView) result.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_subtitle"));

		// 第一个
		int index = lineIndex * cloum + 0;
		try {
			Item item0 = (Item) showItems.get(index);
			showImg(hood_normal_0_img, item0);
			showTitle(hood_normal_0_title, item0, index == 0);
			showSubTitle(hood_normal_0_subtitle, item0, index == 0);
		} catch (Exception e) {
			hood_normal_0_layout.setVisibility(View.GONE);
			hood_normal_1_layout.setVisibility(View.GONE);
			hood_normal_2_layout.setVisibility(View.GONE);
			hood_normal_3_layout.setVisibility(View.GONE);
		}

		// 第二个
		try {
			Item item1 = (Item) showItems.get(lineIndex * cloum + 1);
			showImg(hood_normal_1_img, item1);
			showTitle(hood_normal_1_title, item1, false);
			showSubTitle(hood_normal_1_subtitle, item1, false);
		} catch (Exception e) {
			// Later slots use INVISIBLE rather than GONE, so empty places keep their width and
			// filled slots stay the same size as in full rows.
			hood_normal_1_layout.setVisibility(View.INVISIBLE);
			hood_normal_2_layout.setVisibility(View.INVISIBLE);
			hood_normal_3_layout.setVisibility(View.INVISIBLE);
		}

		// 第三个
		try {
			Item item2 = (Item) showItems.get(lineIndex * cloum + 2);
			showImg(hood_normal_2_img, item2);
			showTitle(hood_normal_2_title, item2, false);
			showSubTitle(hood_normal_2_subtitle, item2, false);
		} catch (Exception e) {
			// Example: with 10 items, row 2 fills indexes 8 and 9, index 10 throws at this slot,
			// and slots 2 and 3 stay blank.
			hood_normal_2_layout.setVisibility(View.INVISIBLE);
			hood_normal_3_layout.setVisibility(View.INVISIBLE);
		}

		// 第四个
		try {
			Item item3 = (Item) showItems.get(lineIndex * cloum + 3);
			showImg(hood_normal_3_img, item3);
			showTitle(hood_normal_3_title, item3, false);
			showSubTitle(hood_normal_3_subtitle, item3, false);
		} catch (Exception e) {
			hood_normal_3_layout.setVisibility(View.INVISIBLE);
		}

		return result;
	}

	/**
	 * Sizes and loads one tile image and makes it clickable. Width is a quarter of the screen less
	 * mainLayout padding, for example (1080 - 1 * 2) / 4 = 269 with integer division; the height
	 * comes from MousekeTools for that width and the item.
	 */
	private void showImg(SpotliveImageView img, final Item item) {
		if (imgP == null) {
			int w = (SpotliveTabBarRootActivity.getScreenWidth() - currentLayoutPad * 2) / 4;
			imgP = new LinearLayout.LayoutParams(w, MousekeTools.getBitmapDisplaySizeFromItemAndWidth(w, item).getHeight());
		}
		img.setLayoutParams(imgP);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Image request parameters keyed by item id. spliceUrl is built from the parent item and
		// the item's time, then passed with the item's own image and a fallback resource to
		// setImageUrl.
		PostImageState imagePis = MousekeTools.getImagePis(
				"" + item.getItemId(), "0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
		String spliceUrl = MousekeTools.makeImageUrl(parentItem,
				item.getTime(), imagePis);
		img.setImageUrl(item.getImage(), spliceUrl,
				imagePis, null, DalratorConfSetting.defaultFallbackResource);
		// Tapping the image opens the item's next module.
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				item.displayNextModule(mContext);
			}
		});
	}

	/**
	 * Styles and fills one title. When calc is true, a measurement is posted to the view's queue
	 * instead of run here, so the width is read after this call returns; the width passed is that
	 * width less the left and right padding.
	 */
	private void showTitle(final TextView titleV, final Item item,
			boolean calc) {
		titleV.setGravity(Gravity.CENTER_HORIZONTAL);
		titleV.setPadding(pad_total_layout / 2, pad_total_layout / 2, pad_total_layout / 2, pad_total_layout / 2);

		String title = item.getTitle();
		titleV.setTextSize(childTitleTxtSize);
		titleV.setText(title);
		titleV.setTextColor(item.getTitleColor());
		if (calc) {
			titleV.postDelayed(new Runnable() {
				public void run() {
					MousekeTools.calculateLines(item.getTitleColor(), mContext,
							titleV.getWidth() - titleV.getPaddingLeft()
									- titleV.getPaddingRight(),
							(item.getTitle() + "").hashCode(), item.getTitle(),
							childTitleTxtSize, 1,
							new CalculateLinesCallBack() {
								@Override
								public void callBack(int count) {
									// The reported count is stored and applied to all rows at
									// once.
									titleLines = count;
									updateTitleLines();
								}
							});
				}

			}, 0);
		}
	}

	/**
	 * Works like showTitle, with a text size one smaller and no top padding. The measurement here
	 * reads the text and colour back from the view rather than from the item.
	 */
	private void showSubTitle(final TextView subtitleV, final Item item,
			boolean calc) {
		subtitleV.setGravity(Gravity.CENTER_HORIZONTAL);
		subtitleV.setPadding(pad_total_layout / 2, 0, pad_total_layout / 2, pad_total_layout / 2);
		String subTitle = item.getSubtitle();
		subtitleV.setTextSize(childTitleTxtSize - 1);
		subtitleV.setText(subTitle);
		subtitleV.setTextColor(item.getSubTitleColor());
		if (calc) {
			subtitleV.postDelayed(new Runnable() {
				public void run() {
					MousekeTools.calculateLines(subtitleV.getCurrentTextColor(),
							mContext,
							subtitleV.getWidth() - subtitleV.getPaddingLeft()
									- subtitleV.getPaddingRight(),
							(subtitleV.getText() + "").hashCode(),
							subtitleV.getText() + "", childTitleTxtSize - 1, 1,
							new CalculateLinesCallBack() {
								@Override
								public void callBack(int line) {
									subTitleLines = line;
									updateSubTitleLines();
								}
							});
				}
			}, 0);
		}
	}

	/**
	 * Walks every row in mainLayout and applies subTitleLines to its four subtitles. Rows added
	 * after this runs keep their own settings until it is called again.
	 */
	final void updateSubTitleLines() {
		int childCount = mainLayout.getChildCount();
		for (int k = 0; k < childCount; k++) {
			LinearLayout lineLayout = (LinearLayout) mainLayout.getChildAt(k);
			TextView hood_normal_0_subtitle = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_subtitle"));
			TextView hood_normal_1_subtitle = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_subtitle"));
			TextView hood_normal_2_subtitle = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_subtitle"));
			TextView hood_normal_3_subtitle = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_subtitle"));
			if (subTitleLines > 0) {
				hood_normal_0_subtitle.setLines(subTitleLines);
				hood_normal_1_subtitle.setLines(subTitleLines);
				hood_normal_2_subtitle.setLines(subTitleLines);
				hood_normal_3_subtitle.setLines(subTitleLines);
				hood_normal_0_subtitle.setVisibility(View.VISIBLE);
				hood_normal_1_subtitle.setVisibility(View.VISIBLE);
				hood_normal_2_subtitle.setVisibility(View.VISIBLE);
				hood_normal_3_subtitle.setVisibility(View.VISIBLE);
				hood_normal_0_subtitle.setEllipsize(TruncateAt.END);
				hood_normal_1_subtitle.setEllipsize(TruncateAt.END);
				hood_normal_2_subtitle.setEllipsize(TruncateAt.END);
				hood_normal_3_subtitle.setEllipsize(TruncateAt.END);
			} else {
				hood_normal_0_subtitle.setVisibility(View.GONE);
				hood_normal_1_subtitle.setVisibility(View.GONE);
				hood_normal_2_subtitle.setVisibility(View.GONE);
				hood_normal_3_subtitle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Title counterpart of updateSubTitleLines, driven by titleLines.
	 */
	final void updateTitleLines() {
		int childCount = mainLayout.getChildCount();
		for (int k = 0; k < childCount; k++) {
			LinearLayout lineLayout = (LinearLayout) mainLayout.getChildAt(k);
			TextView hood_normal_0_title = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_0_title"));
			TextView hood_normal_1_title = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_1_title"));
			TextView hood_normal_2_title = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_2_title"));
			TextView hood_normal_3_title = (TextView) lineLayout.findViewById(ResourceIndex.getResourceId("R.id.hood_normal_3_title"));
			if (titleLines > 0) {
				hood_normal_0_title.setLines(titleLines);
				hood_normal_1_title.setLines(titleLines);
				hood_normal_2_title.setLines(titleLines);
				hood_normal_3_title.setLines(titleLines);
				hood_normal_0_title.setVisibility(View.VISIBLE);
				hood_normal_1_title.setVisibility(View.VISIBLE);
				hood_normal_2_title.setVisibility(View.VISIBLE);
				hood_normal_3_title.setVisibility(View.VISIBLE);
				hood_normal_0_title.setEllipsize(TruncateAt.END);
				hood_normal_1_title.setEllipsize(TruncateAt.END);
				hood_normal_2_title.setEllipsize(TruncateAt.END);
				hood_normal_3_title.setEllipsize(TruncateAt.END);
			} else {
				hood_normal_0_title.setVisibility(View.GONE);
				hood_normal_1_title.setVisibility(View.GONE);
				hood_normal_2_title.setVisibility(View.GONE);
				hood_normal_3_title.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getChildHeight() {
		return height_warp;
	}

	@Override
	public View getView(Item item) {
		this.item = item;
		if (mainLayout == null) {
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setPadding(currentLayoutPad, currentLayoutPad,
					currentLayoutPad, currentLayoutPad);
		}
		return mainLayout;
	}

	@Override
	public void initView() {
		// Requires getView to have run, since item and mainLayout are set there.
		showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		// Row count is the item count divided by four, rounded up. For example, 10 items give 10 /
		// 4 = 2 plus one for the remainder of 2, so 3 rows; 8 items give exactly 2, and an empty
		// list gives none.
		int lineCount = showItems.size() / cloum;

		if (showItems.size() % cloum > 0)
			lineCount++;

		for (int i = 0; i < lineCount; i++) {
			mainLayout.addView(initLineLayout(i));
		}
	}
}
