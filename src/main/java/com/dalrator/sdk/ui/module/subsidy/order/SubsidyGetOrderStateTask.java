/*
 * A background POST sends the order number as JSON to the order-state address. The reply is
 * handed, on the main thread, to the owner task's deliver. deliver calls the raw-text listener,
 * then the parsed-item listener, and then posts another round if polling is still on. Polling runs
 * on a main-looper handler: onResume posts nextRound after pollTime, and each round runs a fresh
 * copy built by the private constructor. The next round is posted only after the previous copy
 * reports. onPause clears the flag and removes the pending post.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads the state of an order (CR_yangche_Order_state, { "orderNumber" : ... }). After onResume
 * it reads it again every pollTime ms until onPause; each later round is a copy of this task
 * that reports to this one's listeners.
 */
public class SubsidyGetOrderStateTask extends BaseTask {

	/**
	 * The delay in milliseconds between a reply and the next request. A round therefore comes
	 * about every five seconds plus the time the request itself takes.
	 */
	static final int pollTime = 5000;

	private String orderSerialNumber;
	/**
	 * This starts as the task itself, so a task executed directly reports to its own listeners.
	 * Only copies made by nextRound point at another task.
	 */
	private SubsidyGetOrderStateTask owner = this;
	private boolean polling = false;
	private Handler handler;
	private GetOrderStateListener listener;
	private com.dalrator.sdk.ui.module.subsidy.order.GetOrderStateListener orderStateListener;

	public interface GetOrderStateListener {
		void onSuccess(String result);

		void onFailed();
	}

	/**
	 * The flag is checked again when the post fires. A new task is built for each round because an
	 * AsyncTask instance can be executed only once.
	 */
	private final Runnable nextRound = new Runnable() {
		@Override
		public void run() {
			if (polling) {
				new SubsidyGetOrderStateTask(SubsidyGetOrderStateTask.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	};

	public SubsidyGetOrderStateTask(Context context, String orderSerialNumber) {
		super(context);
		this.orderSerialNumber = orderSerialNumber;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The copy reuses the owner's context and order number. Its own handler and listeners are
	 * never used, because everything goes back through owner.
	 */
	private SubsidyGetOrderStateTask(SubsidyGetOrderStateTask owner) {
		this(owner.context, owner.orderSerialNumber);
		this.owner = owner;
		hideDialog(true);
	}

	public void setGetOrderStateListener(GetOrderStateListener listener) {
		this.listener = listener;
	}

	public void setGetOrderStateListener(
			com.dalrator.sdk.ui.module.subsidy.order.GetOrderStateListener listener) {
		orderStateListener = listener;
	}

	public void onResume() {
		// This guard stops a second onResume, made while polling is already on, from starting a
		// second chain of rounds.
		if (!polling) {
			polling = true;
			schedule();
		}
	}

	public void onPause() {
		polling = false;
		handler.removeCallbacks(nextRound);
	}

	private void schedule() {
		// Removing before posting keeps at most one nextRound waiting on the handler, even when
		// both deliver and onResume schedule.
		handler.removeCallbacks(nextRound);
		handler.postDelayed(nextRound, pollTime);
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.CR_yangche_Order_state);
		new Req_Body_json(TaskJsonBody.makeSapeDownPaymentJson(orderSerialNumber))
				.processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// A copy delivers through owner, so the listeners, the polling flag and the handler used
		// are those of the task the caller holds.
		owner.deliver(result);
	}

	private void deliver(AyResponse result) {
		// Success means a non-null reply with result code 0. Anything else counts as failure,
		// including no reply at all.
		boolean ok = result != null && result.getResultCode() == 0;
		if (listener != null) {
			if (ok) {
				listener.onSuccess(result.getContent());
			} else {
				listener.onFailed();
			}
		}
		if (orderStateListener != null) {
			// On failure the second listener gets null instead of a separate failure call. On
			// success the content is parsed by OrderResponseItem.getOrderResponseItem, with null
			// as its second argument.
			orderStateListener.onGetOrderState(ok ? OrderResponseItem.getOrderResponseItem(
					result.getContent(), null) : null);
		}
		// A reply that arrives after onPause does not reschedule, so the chain ends there.
		if (polling) {
			schedule();
		}
	}
}
