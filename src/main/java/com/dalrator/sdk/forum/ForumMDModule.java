package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.forum.objs.ForumMessage;

/**
 * The forum list whose details screen may delete a post: ForumRatingModule leaves the post in
 * deleteFromDetails and closes, and this list deletes it when it shows again.
 */
public class ForumMDModule extends ForumModule {
	public static ForumMessage deleteFromDetails;

	public ForumMDModule(Context context) {
		super(context);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (deleteFromDetails != null) {
			ForumMessage message = deleteFromDetails;
			deleteFromDetails = null;
			ForumTools.deleteForum(context, true, forumId, message, null);
			showList.remove(message);
			allList.remove(message);
			notifyAdapter();
			checkForums();
		}
	}
}
