package com.dalrator.sdk.ui.module.touchset;

import android.view.View;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * One hood of the touch-set home screen: getView builds (once) the view of a hood item, initView
 * fills it with the item's children, getChildHeight gives its fixed height or
 * TouchParent.height_warp.
 */
public interface TouchSetItemInterface {
	View getView(Item item);

	void initView();

	int getChildHeight();
}
