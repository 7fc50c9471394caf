package com.dalrator.sdk.tools;

import android.os.SystemClock;

/**
 * Guards against a second tap in quick succession: clickAble() answers true only when no tap was
 * accepted in the last MIN_INTERVAL ms.
 */
public class AvoidDoubleClick {
	static final long MIN_INTERVAL = 800;
	private static long lastClickTime = -1;

	public static synchronized boolean clickAble() {
		long now = SystemClock.uptimeMillis();
		if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
