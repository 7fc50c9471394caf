package com.dalrator.sdk.tools.video;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

/** Shows the volume, in percent, as a short-lived bar while the user swipes it up or down. */
public class VolumnController {
	private Toast toast;
	private ProgressBar bar;

	public VolumnController(Context context) {
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		bar.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
		toast = new Toast(context);
		toast.setView(bar);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	public void show(int percent) {
		bar.setProgress(percent);
		toast.show();
	}
}
