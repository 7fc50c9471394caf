package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/** An image SpotliveImageView can show; getBitmap may block (download, disk) and runs off the main thread. */
public interface SmartImage {
	Bitmap getBitmap(Context context);
}
