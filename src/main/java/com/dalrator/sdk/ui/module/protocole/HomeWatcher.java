/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and maps the broadcast's "reason" extra to
 * the listener. Any other reason, or a missing reason, is ignored. The listener is read on each
 * broadcast, so it can be set or replaced while watching. startWatch and stopWatch work on the
 * context given to the constructor.
 */
package com.dalrator.sdk.ui.module.protocole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches, between startWatch and stopWatch, for the home key (onHomePressed) and the recent
 * apps key (onHomeLongPressed), which the system announces by closing its dialogs.
 */
public class HomeWatcher {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context mContext;
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private BroadcastReceiver mRecevier;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// A second startWatch while already watching does nothing, so the receiver is never
		// registered twice.
		if (mRecevier != null) {
			return;
		}
		mRecevier = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (mListener == null || reason == null) {
					return;
				}
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					mListener.onHomePressed();
				} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					mListener.onHomeLongPressed();
				}
			}
		};
		// From API 33 a registration can carry an export flag; RECEIVER_EXPORTED lets broadcasts
		// from outside the app, such as this system one, reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(mRecevier, mFilter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(mRecevier, mFilter);
		}
	}

	public void stopWatch() {
		if (mRecevier != null) {
			mContext.unregisterReceiver(mRecevier);
			// Cleared so startWatch can register again, and so a repeated stopWatch does not
			// unregister twice, which would throw.
			mRecevier = null;
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
