package com.dalrator.sdk.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.dazibao.PostingActivity;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The messages of the level's forum and topic (both from option7), paged with pull-to-refresh.
 * A tap opens a message with its comments; the title's right button writes a new message to the
 * forum in PostingActivity (after the login, for a guest), and a post that went through reloads
 * the list.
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
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setText("发帖");
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() && !LoginUiActivity.needLoginFromLoginActivity(context))
					post();
			}
		});
		getData(false, null);
	}

	final void post() {
		Intent intent = new Intent(context, PostingActivity.class);
		intent.putExtra(PostingActivity.currentPostWay, true);
		intent.putExtra(PostingActivity.currentPostForumId, forumId);
		intent.putExtra(PostingActivity.currentPostTopic, topic);
		((Activity) context).startActivityForResult(intent, DazibaoModule.RESULT_posting_success);
	}

	/** PostingActivity's answer: a post that went through reloads the list from its first page. */
	@Override
	public void sendInitImageMessage(String result) {
		if (PostingActivity.post_Ok.equals(result)) {
			currentState = REFRESH;
			getData(false, null);
		}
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
