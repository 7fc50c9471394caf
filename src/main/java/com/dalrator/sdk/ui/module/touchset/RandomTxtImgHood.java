package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The legs-on-right hood: the children as pictures with their titles and subtitles, in rows.
 */
public class RandomTxtImgHood extends NormalTxtImgHood {

	public RandomTxtImgHood(Context context) {
		super(context);
	}
}
