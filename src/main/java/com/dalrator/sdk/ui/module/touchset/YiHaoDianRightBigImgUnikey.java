package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The trip-right hood: a big picture on the right beside the smaller ones, as the right-photo hood draws them.
 */
public class YiHaoDianRightBigImgUnikey extends ThreePictureRightBigUnikey {

	public YiHaoDianRightBigImgUnikey(Context context) {
		super(context);
	}
}
