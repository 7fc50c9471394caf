package com.dalrator.sdk.ui.module.task;

/**
 * What a task hands to a Task_Body_ResponseListener: the reply text and BaseTask.SUCCESS or
 * BaseTask.FAILED (the same String objects, so callers may compare them with ==).
 */
public class TaskData {

	private String responseString;
	private String notifyStatus;

	public TaskData(String responseString, String notifyStatus) {
		this.responseString = responseString;
		this.notifyStatus = notifyStatus;
	}

	public String getResponseString() {
		return responseString;
	}

	public String getNotifyStatus() {
		return notifyStatus;
	}
}
