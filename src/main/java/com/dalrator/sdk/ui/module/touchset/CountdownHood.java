package com.dalrator.sdk.ui.module.touchset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;

import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The countdown hood: the caption list of the hood's children under a line that counts down,
 * every second, to the end the hood item gives in its option7 JSON ("endTime", unix seconds).
 * Without an end it is the plain caption list. The timer stops with the touch-set screen.
 */
public class CountdownHood extends NormalListUnikey {
	TextView countdown;
	long endTime;

	public CountdownHood(Context context) {
		super(context);
	}

	/** "d天 hh:mm:ss" left until endTime (seconds) at now (milliseconds); "00:00:00" once past. */
	static String remainText(long endTime, long now) {
		long left = Math.max(0, endTime - now / 1000L);
		long days = left / 86400;
		String hms = String.format("%02d:%02d:%02d", left % 86400 / 3600, left % 3600 / 60, left % 60);
		return days > 0 ? days + "天 " + hms : hms;
	}

	@Override
	public void initView() {
		super.initView();
		try {
			endTime = new JSONObject(item.getOption7()).getLong("endTime");
		} catch (Exception e) {
			return;
		}
		countdown = row(remainText(endTime, System.currentTimeMillis()), titleTxtSize, AppTitleColors.SCARLET);
		mainLayout.addView(countdown, 0);
		final Handler handler = new Handler(Looper.getMainLooper());
		new TouchSetTimer(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						countdown.setText(remainText(endTime, System.currentTimeMillis()));
					}
				});
			}
		}, 1000);
	}
}
