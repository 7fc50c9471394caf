package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;

/**
 * The forum hood: the hood's title over its children (the forum's boards or posts), each opening its own screen.
 */
public class ForumHood extends NormalListUnikey {

	public ForumHood(Context context) {
		super(context);
	}
}
