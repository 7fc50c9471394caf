/*
 * Draws each comment as a vertical pair of text views, a grey author name above the comment text,
 * and builds them in code without a layout file.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;

/**
 * The comments of a forum post: author above the comment text.
 */
public class ForumRatingAdapter extends ForumMessageBaseAdapter {

	public ForumRatingAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// Only a fresh row gets its two children; later binds find the name at index 0 and the
		// text at index 1, so their order must not change.
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(20, 10, 20, 10);
			TextView name = new TextView(context);
			name.setTextColor(Color.GRAY);
			row.addView(name);
			row.addView(new TextView(context));
		}
		ForumMessage message = (ForumMessage) messages.get(position);
		// A comment with no author shows an empty name.
		UserInfo user = message.getCurrentUser();
		((TextView) row.getChildAt(0)).setText(user == null ? "" : user.getShowName());
		((TextView) row.getChildAt(1)).setText(message.getMessage());
		return row;
	}
}
