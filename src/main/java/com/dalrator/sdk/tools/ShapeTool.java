/*
 * Every shape is built by getNormalBtnShapeNoRadius as a rectangle with the fill color and a 1 dp
 * stroke. The rounded variants add a corner radius converted from dp, which is 5 dp unless another
 * value is given.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** Button backgrounds: a filled rectangle with a 1 dp border, with or without round corners. */
public class ShapeTool {
	static final int DEFAULT_RADIUS_DP = 5;

	public static GradientDrawable getNormalBtnShape(Context context, int fillColor, int strokeColor) {
		return getNormalBtnShape(context, fillColor, strokeColor, DEFAULT_RADIUS_DP);
	}

	public static GradientDrawable getNormalBtnShape(Context context, int fillColor, int strokeColor, int radiusDp) {
		GradientDrawable gd = getNormalBtnShapeNoRadius(context, fillColor, strokeColor);
		// A radius of 5 dp at density 2 gives (int)(10 + 0.5) = 10 px.
		gd.setCornerRadius(DensityUtil.dip2px(context, radiusDp));
		return gd;
	}

	public static GradientDrawable getNormalBtnShapeNoRadius(Context context, int fillColor, int strokeColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(fillColor);
		gd.setStroke(DensityUtil.dip2px(context, 1), strokeColor);
		return gd;
	}
}
