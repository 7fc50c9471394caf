package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

/**
 * Posts a forum request: the JSON body given with setRequestUrl, as Task_Body_JsonEntity does.
 */
public class ForumTask extends Task_Body_JsonEntity {

	public ForumTask(Context context) {
		super(context);
	}
}
