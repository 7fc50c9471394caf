package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the given words.
 */
public class ToastView {
	private final Toast toast;

	public ToastView(Context context, String words) {
		toast = Toast.makeText(context, words, Toast.LENGTH_SHORT);
	}

	public void show() {
		toast.show();
	}
}
