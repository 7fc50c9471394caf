/*
 * Fetches system messages in the background and lists them. setAndStart adds a RefreshListView,
 * attaches the inner adapter and starts GetSysMsgTask. On success the task's listener replaces
 * sysMsgs with the parsed response and refreshes the adapter. On success or failure it then shows
 * or hides the no-data layout. The adapter reads the outer sysMsgs field directly, so replacing
 * the field and notifying is enough to redraw. ayRecycle stops the task.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetSysMsgTask;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SysMessageModule extends SpotliveModule {

	MsgAdapter msgAdapter;
	/**
	 * Starts as an empty list so the adapter's count is zero before any response arrives.
	 */
	List sysMsgs;

	GetSysMsgTask getSysMsgTask;

	public SysMessageModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		sysMsgs = new ArrayList();
	}

	/**
	 * A null or empty list shows the no-data layout with its message; otherwise that layout is
	 * hidden.
	 */
	final void checkHasMsg() {
		if (sysMsgs != null && sysMsgs.size() > 0) {
			hideNodataLayout();
		} else {
			showNodataLayout();
			setNodataDesc("暂无消息");
		}
	}

	private void getMsg() {
		getSysMsgTask = new GetSysMsgTask(context);
		getSysMsgTask.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// Replaces the list reference instead of filling the old list; this works because
				// the adapter always reads the current field.
				sysMsgs = SysMessage.getSysMessagelist(response);
				msgAdapter.notifyDataSetChanged();
				checkHasMsg();
			}

			@Override
			public void onFailed(String errorMsg) {
				// On failure the list keeps its earlier contents, empty at first, so the no-data
				// message appears.
				checkHasMsg();
			}
		});
		// The task gets an empty argument array.
		getSysMsgTask.execute(new String[0]);
	}

	private void initMainLayout() {
		currentLayout.addView(listView, params);
		msgAdapter = new MsgAdapter();
		listView.setAdapter(msgAdapter);
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Also stops the fetch through MousekeTools when the module is recycled.
		MousekeTools.stopAsyncTask(getSysMsgTask);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("系统消息");
		initMainLayout();
		getMsg();
	}

	class MsgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sysMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, ResourceIndex
						.getResourceId("R.layout.userinfo_sysmsg_item"), null);
				viewHolder.time = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.userinfo_sysmsg_time"));
				viewHolder.msg = (TextView) convertView
						.findViewById(ResourceIndex
								.getResourceId("R.id.userinfo_sysmsg_msg"));
				// The time text is three points under the title size and the message text two
				// points under.
				viewHolder.time
						.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
				viewHolder.msg
						.setTextSize(DalratorConfSetting.window_title_txtsize - 2);
				viewHolder.time.setTextColor(AppTitleColors.SLATE);
				viewHolder.msg.setTextColor(AppTitleColors.SLATE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SysMessage msg = (SysMessage) sysMsgs.get(position);
			viewHolder.time.setText(ShopOrder.getStrTime(msg.create));
			// An empty review hides the message line. The else branch must restore visibility,
			// because a recycled view may have been hidden by an earlier row.
			if ("".equals(msg.review)) {
				viewHolder.msg.setVisibility(View.GONE);
			} else {
				viewHolder.msg.setVisibility(View.VISIBLE);
				viewHolder.msg.setText(msg.review);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView time;
		TextView msg;
	}
}
