/*
 * Builds the caption list hood in two steps. getView records the hood item and makes one vertical
 * LinearLayout per instance, then initView clears that layout and refills it with an optional
 * title row and one tappable row per shown child. row makes every line with the shared padding,
 * size and color, so subclasses such as CountdownHood can add matching lines.
 */
package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;

import java.util.List;

/**
 * The caption list hood: the hood's title over one row per child (its title, and its subtitle
 * when it has one), at most itemCount rows; a tap opens the child.
 */
public class NormalListUnikey extends TouchParent implements TouchSetItemInterface {
	protected LinearLayout mainLayout;

	public NormalListUnikey(Context context) {
		super(context);
	}

	public int getChildHeight() {
		return height_warp;
	}

	public View getView(Item item) {
		this.item = item;
		// The layout is made only on the first call, so later calls hand back the same view with a
		// new item.
		if (mainLayout == null) {
			mainLayout = new LinearLayout(mContext);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
		}
		return mainLayout;
	}

	/**
	 * getView must run first, since it sets item and creates mainLayout; removeAllViews lets a
	 * second call rebuild the rows rather than add to them.
	 */
	public void initView() {
		parentItem = item;
		mainLayout.removeAllViews();
		if (!MousekeTools.hideTitle(item))
			mainLayout.addView(row(item.getTitle(), titleTxtSize, AppTitleColors.MID_GREY));
		List showItems = MousekeTools.getShowItems(item.getItemId(), 0, 1);
		// Stops at the smaller of the list size and itemCount: 12 children with itemCount 9 give 9
		// rows, and a null list leaves only the title.
		for (int i = 0; showItems != null && i < showItems.size() && i < itemCount; i++) {
			final Item child = (Item) showItems.get(i);
			// A title "Shoes" with subtitle "Sale" gives "Shoes\nSale"; a null or empty subtitle
			// gives just "Shoes".
			String sub = child.getSubtitle();
			TextView line = row(child.getTitle() + (sub == null || sub.length() == 0 ? "" : "\n" + sub),
					childTitleTxtSize, child.getTitleColor());
			line.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble())
						child.displayNextModule(mContext);
				}
			});
			mainLayout.addView(line);
		}
	}

	protected TextView row(String text, int size, int color) {
		TextView tv = new TextView(mContext);
		// With a padding unit of 10 px the sides get 20 px and the top and bottom 10 px.
		tv.setPadding(pad_total_layout * 2, pad_total_layout, pad_total_layout * 2, pad_total_layout);
		tv.setTextSize(size);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}
}
