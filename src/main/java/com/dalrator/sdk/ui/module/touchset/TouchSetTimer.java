package com.dalrator.sdk.ui.module.touchset;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer of a hood (the countdown). It puts itself into
 * ThemeTouchSetModule.touchSetTimers so that the screen stops it when it is recycled.
 */
public class TouchSetTimer {
	Timer timer;

	public TouchSetTimer(TimerTask task, long period) {
		timer = new Timer();
		timer.schedule(task, 0, period);
		if (ThemeTouchSetModule.touchSetTimers == null)
			ThemeTouchSetModule.touchSetTimers = new ArrayList();
		ThemeTouchSetModule.touchSetTimers.add(this);
	}

	public void clear() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
