/*
 * Checks BaseTask's queue and reply handling with a task that only records its name and returns a
 * fixed AyResponse. With an inline executor the background step runs at once, while completions
 * wait on the paused main looper until a test idles it. Tags, executeFirst and executeLast decide
 * which queued task starts after the one that is running.
 */
package com.dalrator.sdk.ui.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrator.sdk.engine.levelhandler.AyResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

	/**
	 * Shared by every LogTask in a test, in the order their background steps ran.
	 */
	private final List<String> log = new ArrayList<String>();

	/**
	 * Inner, not static, so each task writes to this test's log.
	 */
	class LogTask extends BaseTask {
		String name;
		AyResponse reply;

		LogTask(String name, AyResponse reply) {
			super(RuntimeEnvironment.getApplication());
			this.name = name;
			this.reply = reply;
		}

		@Override
		protected AyResponse doInBackground(String... params) {
			log.add(name);
			return reply;
		}
	}

	/**
	 * Runs each AsyncTask's background work on the calling thread at once. Its result is still
	 * posted to the main looper, and shadowOf(...).idle() delivers it.
	 */
	@Before
	public void runInline() {
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	@After
	public void clear() {
		// The task pool and queue are static and outlive a test, so they are emptied here along
		// with the overridden executor.
		BaseTask.deleteAllTask();
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void queuedTasksRunOneByOneFirstBeforeLastAndTagsAreDropped() {
		AyResponse ok = new AyResponse(0, "");
		// The first task starts at once. Those after it are held until its completion is delivered
		// on the main looper.
		new LogTask("running", ok).executeFirst("a");
		new LogTask("last", ok).executeLast("a");
		new LogTask("dropped", ok).executeLast("b");
		// Queued last but with executeFirst, so it goes ahead of "last", which executeLast had put
		// behind.
		new LogTask("first", ok).executeFirst("a");
		// Only the running task's background step has run; its completion has not been delivered
		// yet.
		assertEquals("[running]", log.toString());
		// The tag "b" is removed before the looper runs, so "dropped" never starts.
		BaseTask.deleteTaskByTag("b");
		shadowOf(Looper.getMainLooper()).idle();
		// Each delivered completion starts the next queued task, so one idle runs the whole queue:
		// first, then last.
		assertEquals("[running, first, last]", log.toString());
		// Every finished task has left the pool.
		assertEquals(0, BaseTask.taskPool.size());
	}

	@Test
	public void replyGoesToTheListenersByResultCode() {
		final List<String> got = new ArrayList<String>();
		// A one-slot array so the anonymous listener can hand back the TaskData it receives.
		final TaskData[] data = new TaskData[1];
		BaseTask.ResponseListener listener = new BaseTask.ResponseListener() {
			public void onSuccess(String content) {
				got.add("ok:" + content);
			}

			public void onFailed(String content) {
				got.add("failed:" + content);
			}
		};
		// Code 0 is taken as success, and its content goes to onSuccess.
		LogTask good = new LogTask("good", new AyResponse(0, "yes"));
		good.setResponseListener(listener);
		good.execute();
		// Code 404 goes to onFailed with the content "no".
		LogTask bad = new LogTask("bad", new AyResponse(404, "no"));
		bad.setResponseListener(listener);
		// This overload takes a Task_Body_ResponseListener, which receives the whole TaskData and
		// not just the content string.
		bad.setResponseListener(new Task_Body_ResponseListener() {
			public void setResponseListener(TaskData d) {
				data[0] = d;
			}
		});
		bad.execute();
		// Both completions are delivered only here, in the order the tasks ran.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[ok:yes, failed:no]", got.toString());
		// assertSame: the status is the FAILED constant itself.
		assertSame(BaseTask.FAILED, data[0].getNotifyStatus());
		assertEquals("no", data[0].getResponseString());
	}
}
