package com.dalrator.sdk.forum;

import com.dalrator.sdk.forum.objs.ForumMessage;

/**
 * Told after a message of the list was deleted on the server.
 */
public interface DeleteForumListener {
	void onDelete(ForumMessage forumMessage);
}
