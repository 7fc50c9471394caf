package com.dalrator.sdk.tools.ayshare.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

/** One entry of the share menu: its title, its icon, and the screen or app it opens. */
public interface AyShareItemFunctionInterface {
	String getAyTitle();

	Bitmap getBitmap();

	void showSendUi(Context context, Long itemId, Long parentId);
}
