package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/**
 * The right-photo hood: the three-picture hood with the big picture on the right of the two
 * small ones.
 */
public class ThreePictureRightBigUnikey extends ThreePictureLeftBigUnikey {
	boolean mirrored = false;

	public ThreePictureRightBigUnikey(Context context) {
		super(context);
	}

	@Override
	public View getView(Item item) {
		LinearLayout main = (LinearLayout) super.getView(item);
		if (!mirrored) {
			// The picture row follows the title; its first child is the big picture.
			LinearLayout pictures = (LinearLayout) main.getChildAt(1);
			View big = pictures.getChildAt(0);
			pictures.removeView(big);
			pictures.addView(big);
			mirrored = true;
		}
		return main;
	}
}
