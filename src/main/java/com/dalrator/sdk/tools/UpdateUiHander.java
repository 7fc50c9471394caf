package com.dalrator.sdk.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a screen's UI refresh on the main thread: every message it gets (sendUpdateUiMsg or any
 * other) calls the listener there.
 */
public class UpdateUiHander extends Handler {
	public static final int UPDATE_UI = 1;

	public interface UpdateUiListener {
		void onUpdateUi();
	}

	private UpdateUiListener listener;
	private HandlerMsgDealerInterface dealer;

	public UpdateUiHander(UpdateUiListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	public UpdateUiHander(HandlerMsgDealerInterface dealer) {
		super(Looper.getMainLooper());
		this.dealer = dealer;
	}

	public void sendUpdateUiMsg() {
		sendEmptyMessage(UPDATE_UI);
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			listener.onUpdateUi();
		} else if (dealer != null) {
			dealer.dealUpdateUi();
		}
	}

	/** Drops pending refreshes and the listener, so a closed screen is not touched again. */
	public void recycle() {
		removeCallbacksAndMessages(null);
		listener = null;
		dealer = null;
	}
}
