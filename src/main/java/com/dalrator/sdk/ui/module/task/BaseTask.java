package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the server tasks. It shows a progress dialog unless hideDialog(true) was called, and
 * hands the reply to the listener: result code 0 goes to onSuccess, anything else (or no reply)
 * to onFailed.
 * 
 * executeFirst and executeLast put the task into taskPool, where queued tasks run one after
 * another: the task at index 0 is the running one, executeFirst queues right behind it and
 * executeLast at the end. A plain execute() bypasses the queue.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, AyResponse> {

	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";

	protected static final List taskPool = Collections.synchronizedList(new LinkedList());

	protected Context context;
	private String tag;
	private boolean hideDialog = false;
	private CustomProgressDialog dialog;
	private ResponseListener responseListener;
	private Task_Body_ResponseListener bodyResponseListener;

	public interface ResponseListener {
		void onSuccess(String content);

		void onFailed(String content);
	}

	public BaseTask(Context context) {
		this.context = context;
	}

	public void hideDialog(boolean hide) {
		hideDialog = hide;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setResponseListener(ResponseListener listener) {
		responseListener = listener;
	}

	public void setResponseListener(Task_Body_ResponseListener listener) {
		bodyResponseListener = listener;
	}

	public void executeFirst() {
		enqueue(true);
	}

	public void executeFirst(String tag) {
		this.tag = tag;
		enqueue(true);
	}

	public void executeLast(String tag) {
		this.tag = tag;
		enqueue(false);
	}

	private void enqueue(boolean first) {
		synchronized (taskPool) {
			if (first && taskPool.size() > 0) {
				taskPool.add(1, this);
			} else {
				taskPool.add(this);
			}
			if (taskPool.get(0) == this) {
				execute();
			}
		}
	}

	/**
	 * Drops the queued tasks with this tag; the running one is cancelled, which starts the next.
	 */
	public static void deleteTaskByTag(String tag) {
		List removed = new ArrayList();
		synchronized (taskPool) {
			for (int i = taskPool.size() - 1; i >= 1; i--) {
				BaseTask task = (BaseTask) taskPool.get(i);
				if (tag == null ? task.tag == null : tag.equals(task.tag)) {
					removed.add(taskPool.remove(i));
				}
			}
			if (taskPool.size() > 0) {
				BaseTask running = (BaseTask) taskPool.get(0);
				if (tag == null ? running.tag == null : tag.equals(running.tag)) {
					running.cancel(true);
				}
			}
		}
	}

	public static void deleteAllTask() {
		synchronized (taskPool) {
			BaseTask running = taskPool.size() > 0 ? (BaseTask) taskPool.get(0) : null;
			taskPool.clear();
			if (running != null) {
				running.cancel(true);
			}
		}
	}

	// Removes a finished queued task and starts the one behind it.
	private void runNext() {
		synchronized (taskPool) {
			if (taskPool.size() > 0 && taskPool.get(0) == this) {
				taskPool.remove(0);
				if (taskPool.size() > 0) {
					((BaseTask) taskPool.get(0)).execute();
				}
			}
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!hideDialog && context instanceof Activity) {
			dialog = new CustomProgressDialog(context, 0);
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		dismissDialog();
		boolean ok = result != null && result.getResultCode() == 0;
		String content = result == null ? null : result.getContent();
		if (responseListener != null) {
			if (ok) {
				responseListener.onSuccess(content);
			} else {
				responseListener.onFailed(content);
			}
		}
		if (bodyResponseListener != null) {
			bodyResponseListener.setResponseListener(new TaskData(content, ok ? SUCCESS : FAILED));
		}
		runNext();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
		runNext();
	}
}
