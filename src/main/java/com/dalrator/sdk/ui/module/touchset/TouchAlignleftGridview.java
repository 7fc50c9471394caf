package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The left-aligned grid hood: the children's titles in the three-column grid.
 */
public class TouchAlignleftGridview extends TouchGridview3x3OnlyTitle {

	public TouchAlignleftGridview(Context context) {
		super(context);
	}
}
