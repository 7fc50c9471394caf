package com.dalrator.sdk.engine.broker.media;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * The image view of slides and backgrounds: a SpotliveImageView that the lists use directly as
 * their row view.
 */
public class ImageViewDisplayHandler extends SpotliveImageView {

	public ImageViewDisplayHandler(Context context) {
		super(context);
	}

	public ImageViewDisplayHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
