package com.dalrator.sdk.ui.module.task;

/**
 * Gets the reply of a task in one call, with its status in the TaskData.
 */
public interface Task_Body_ResponseListener {
	void setResponseListener(TaskData data);
}
