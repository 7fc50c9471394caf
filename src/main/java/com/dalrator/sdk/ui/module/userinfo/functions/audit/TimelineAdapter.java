package com.dalrator.sdk.ui.module.userinfo.functions.audit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * The steps of the audit as a timeline, one row each, in the order of UserInfo's auditState
 * values: complete the data (0), waiting for review (1), review passed (2). The steps up to the
 * current state are drawn as reached. Row 0 is where the audit screen opens its form.
 */
public class TimelineAdapter extends BaseAdapter {
	static final String[] steps = { "完善资料", "等待审核", "审核通过" };
	Context context;
	int state;

	public TimelineAdapter(Context context) {
		this.context = context;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** A step is reached once the audit state has come to it. */
	boolean isReached(int position) {
		return position <= state;
	}

	public int getCount() {
		return steps.length;
	}

	public Object getItem(int position) {
		return steps[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = DalratorConfSetting.title_height / 3;
		row.setPadding(pad, pad, pad, pad);
		row.setTextSize(DalratorConfSetting.window_title_txtsize - 2);
		row.setText((isReached(position) ? "● " : "○ ") + steps[position]);
		row.setTextColor(isReached(position) ? AppTitleColors.SCARLET : AppTitleColors.MID_GREY);
		return row;
	}
}
