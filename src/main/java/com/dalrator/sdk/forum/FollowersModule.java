/*
 * Lists the users the logged-in user follows, or who follow that user, in a pull-to-refresh list.
 * setAndStart picks the direction, attaches the adapter and loads the list; getData asks
 * ForumTools for it and hands the parsed users to the ListViewModule base. Without a logged-in
 * user nothing is requested, and every path calls afterOperationList with the refresh layout.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.refreshlist.ListViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

/**
 * The users the logged-in user follows (frame type 10115) or who follow the user (10116). The
 * server sends the whole list at once, so there is nothing to load more.
 */
public class FollowersModule extends ListViewModule {
	/** Set by the user info page of followers; else the frame type tells. */
	public boolean whoFollowMe;

	public FollowersModule(Context context) {
		super(context);
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// The OR keeps a true value set before start; otherwise the stored frame type decides,
		// read as 0 when no type is stored.
		whoFollowMe = whoFollowMe || SpotLiveEngine.userInfo.getInt("type", 0) == SpotLiveEngine.FRAME_TYPE_Forum_whoFollowMe;
		pullableListView.setAdapter(adapter);
		getData(false, null);
	}

	@Override
	protected void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getData(boolean hideDialog, final PullToRefreshLayout pullToRefreshLayout) {
		UserInfo me = DalratorLoginAdapter.getUserInfoFromLocal();
		// Without a stored login, or on a load-more pull, the request is skipped and the list is
		// closed off, since the follow list comes whole.
		if (me == null || currentState == LoadMore) {
			afterOperationList(pullToRefreshLayout);
			return;
		}
		BaseTask.ResponseListener listener = new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				notifySuccessResult(ForumMessage.getForumUsers(result));
				afterOperationList(pullToRefreshLayout);
			}

			public void onFailed(String reason) {
				notifyFailedResult();
				afterOperationList(pullToRefreshLayout);
			}
		};
		if (whoFollowMe)
			ForumTools.whoFollowMe(context, me.userId, listener);
		else
			ForumTools.iFollowWho(context, me.userId, listener);
	}

	BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return showList.size();
		}

		public Object getItem(int position) {
			return showList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id; the rows have no stable ids.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code: child 0 is the avatar and child 1 the name, and a reused row
			// keeps that order, which the casts below rely on.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setPadding(20, 10, 20, 10);
				int size = titleIconSize;
				row.addView(new SpotliveImageView(context), new LinearLayout.LayoutParams(size, size));
				TextView name = new TextView(context);
				name.setPadding(20, 0, 0, 0);
				row.addView(name);
			}
			UserInfo user = (UserInfo) showList.get(position);
			user.showPersonImg((SpotliveImageView) row.getChildAt(0));
			((TextView) row.getChildAt(1)).setText(user.getShowName());
			return row;
		}
	};
}
