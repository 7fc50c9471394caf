package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The four-item hood: the grid of pictures and titles, showing four children.
 */
public class RandomFourItemGridViewUnikey extends TouchGridView3x3ImgAndTitle {

	public RandomFourItemGridViewUnikey(Context context) {
		super(context);
		itemCount = 4;
	}
}
