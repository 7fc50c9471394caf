package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * What every hood of the touch-set screen shares: its context, the hood item and the item whose
 * children it shows, the paddings and text sizes, and how many children it shows at most.
 */
public class TouchParent {
	/** getChildHeight's answer for a hood that wraps its content. */
	public static final int height_warp = -2;

	protected Context mContext;
	protected Item item;
	protected Item parentItem;
	/** Most children a hood shows: a 3x3 grid full. */
	protected int itemCount = 9;
	/** The hoods' padding unit, a hundredth of the screen width (10 px on 1080). */
	protected int pad_total_layout = SpotliveTabBarRootActivity.getScreenWidth() / 100;
	protected int titleTxtSize = DalratorConfSetting.window_title_txtsize - 2;
	protected int childTitleTxtSize = DalratorConfSetting.window_title_txtsize - 4;

	public TouchParent(Context context) {
		this.mContext = context;
	}
}
