package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The trip-left hood: a big picture on the left beside the smaller ones, as the left-photo hood draws them.
 */
public class YiHaoDianLeftBigImgUnikey extends ThreePictureLeftBigUnikey {

	public YiHaoDianLeftBigImgUnikey(Context context) {
		super(context);
	}
}
