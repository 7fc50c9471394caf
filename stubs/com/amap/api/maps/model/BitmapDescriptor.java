// Stand-in for the AMap (Gaode) maps SDK, which no registry here serves: a marker's icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** The icon a marker was given: a bitmap, or a drawable resource id when made from one. */
public final class BitmapDescriptor {
	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
