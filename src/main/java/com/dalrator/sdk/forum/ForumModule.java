package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The messages of the level's forum and topic (both from option7), paged with pull-to-refresh.
 * A tap opens a message with its comments.
 */
public class ForumModule extends ListViewModule {
	ForumMessageBaseAdapter forumAdapter;
	long forumId = ForumTools.appForumId;
	String topic;

	public ForumModule(Context context) {
		super(context);
		forumAdapter = new ForumMessageXingNormalAdapter(context);
		forumAdapter.setDeleteForumListener(new DeleteForumListener() {
			public void onDelete(ForumMessage forumMessage) {
				showList.remove(forumMessage);
				allList.remove(forumMessage);
				checkForums();
			}
		});
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		if (item != null) {
			forumId = item.getForumIdFromOption7();
			topic = item.getForumTopicFromOption7();
		}
		forumAdapter.setForumId(forumId);
		forumAdapter.setMessages(showList);
		pullableListView.setAdapter(forumAdapter);
		getData(false, null);
	}

	@Override
	protected void notifyAdapter() {
		forumAdapter.setMessages(showList);
		forumAdapter.notifyDatas();
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		ForumTools.toViewForums(context, forumId, topic, getCurrentPage(), hideDialog, new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				notifySuccessResult(ForumMessage.getForumMessages(result));
				afterOperationList(pullToRefreshLayout);
			}

			public void onFailed(String reason) {
				notifyFailedResult();
				afterOperationList(pullToRefreshLayout);
			}
		});
	}
}
