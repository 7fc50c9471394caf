package com.dalrator.sdk.forum;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one forum. Subclasses draw the rows; this class opens a message's details and
 * deletes the user's own messages.
 */
public abstract class ForumMessageBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List messages = new ArrayList();
	protected long forumId;
	private DeleteForumListener deleteForumListener;

	public ForumMessageBaseAdapter(Context context) {
		this.context = context;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public void setDeleteForumListener(DeleteForumListener deleteForumListener) {
		this.deleteForumListener = deleteForumListener;
	}

	public void notifyDatas() {
		notifyDataSetChanged();
	}

	public void clear() {
		messages.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	protected boolean isMySelfForum(ForumMessage message) {
		UserInfo current = DalratorLoginAdapter.getUserInfoFromLocal();
		UserInfo user = message.getCurrentUser();
		return current != null && user != null && current.theSameUserInfo(user);
	}

	/**
	 * Hands the message to ForumRatingModule, which shows it with its comments.
	 */
	protected void showDetails(ForumMessage message) {
		ForumRatingModule.forumMessage = message;
		ForumRatingModule.currentForumId = forumId;
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_ForumRatingModule, "", null,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * After the user confirms, the message is deleted on the server and, once that succeeded,
	 * reported to the listener.
	 */
	protected void deleteMessage(final ForumMessage message) {
		AyDialog.showSimpleMsg(context, "确认删除该贴吗？", new AyDialog.AyDialogListener() {
			public void afterClick() {
				ForumTools.deleteForum(context, false, forumId, message, new BaseTask.ResponseListener() {
					public void onSuccess(String result) {
						if (deleteForumListener != null)
							deleteForumListener.onDelete(message);
						notifyDataSetChanged();
					}

					public void onFailed(String reason) {
					}
				});
			}
		});
	}
}
