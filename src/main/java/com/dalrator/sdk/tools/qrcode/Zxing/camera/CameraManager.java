package com.dalrator.sdk.tools.qrcode.Zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.dalrator.sdk.tools.qrcode.Zxing.CaptureActivityHandler;

import java.io.IOException;

/**
 * Stands in for the device camera of the scanner: it keeps the open/preview/torch state and the
 * framing rectangle the viewfinder draws, but no camera is driven here, so no preview frames
 * arrive. A frame (NV21) given to deliverPreviewFrame goes to the handler that asked for one.
 */
public final class CameraManager {
	private final Context context;
	private SurfaceHolder holder;
	private boolean previewing;
	private boolean torch;
	private CaptureActivityHandler frameHandler;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("no preview surface");
		}
		this.holder = holder;
	}

	public synchronized boolean isOpen() {
		return holder != null;
	}

	public synchronized void closeDriver() {
		stopPreview();
		holder = null;
		torch = false;
	}

	public synchronized void startPreview() {
		previewing = isOpen();
	}

	public synchronized void stopPreview() {
		previewing = false;
		frameHandler = null;
	}

	public synchronized void setTorch(boolean on) {
		torch = on && isOpen();
	}

	public synchronized boolean isTorchOn() {
		return torch;
	}

	/** The next preview frame goes to the handler (one frame per request). */
	public synchronized void requestPreviewFrame(CaptureActivityHandler handler) {
		frameHandler = previewing ? handler : null;
	}

	public void deliverPreviewFrame(byte[] nv21, int width, int height) {
		CaptureActivityHandler handler;
		synchronized (this) {
			handler = frameHandler;
			frameHandler = null;
		}
		if (handler != null) {
			handler.decode(nv21, width, height);
		}
	}

	/** The square the code is aimed into: 3/4 of the screen width, centred, 1/6 of the height down. */
	public Rect getFramingRect() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int size = dm.widthPixels * 3 / 4;
		int left = (dm.widthPixels - size) / 2;
		int top = dm.heightPixels / 6;
		return new Rect(left, top, left + size, top + size);
	}
}
