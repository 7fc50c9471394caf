package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one SmartImage on a shared pool of threads and hands the bitmap (or null) to the
 * OnCompleteHandler on the main thread.
 */
public class SmartImageTask implements Runnable {
	private static final int BITMAP_READY = 0;
	private static final int POOL_SIZE = 4;
	private static ExecutorService threadPool = Executors.newFixedThreadPool(POOL_SIZE);

	private final Context context;
	private final SmartImage image;
	private OnCompleteHandler onCompleteHandler;

	/** Gets the bitmap on the main thread once loaded. */
	public static class OnCompleteHandler extends Handler {
		public OnCompleteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public void onComplete(Bitmap bitmap) {
		}
	}

	/** Told when a SpotliveImageView has finished setting its image, loaded or not. */
	public interface OnCompleteListener {
		void onComplete();
	}

	public SmartImageTask(Context context, SmartImage image) {
		this.context = context.getApplicationContext();
		this.image = image;
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public void loadImage() {
		synchronized (SmartImageTask.class) {
			threadPool.execute(this);
		}
	}

	@Override
	public void run() {
		Bitmap bitmap = image == null ? null : image.getBitmap(context);
		if (onCompleteHandler != null && !Thread.currentThread().isInterrupted()) {
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
		}
	}

	/** Stops every running and waiting load (a screen is closing); later loads get a fresh pool. */
	public static void cancelAllTasks() {
		synchronized (SmartImageTask.class) {
			threadPool.shutdownNow();
			threadPool = Executors.newFixedThreadPool(POOL_SIZE);
		}
	}
}
