package com.dalrator.sdk.tools.qrcode.Zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.dalrator.sdk.tools.qrcode.Zxing.CaptureActivityHandler;

import java.io.IOException;
import java.util.List;

/**
 * Drives the device camera of the scanner: opens it onto the preview surface, runs the preview and
 * the torch, hands one preview frame (NV21) per request to the handler that asked for it, and gives
 * the framing rectangle the viewfinder draws.
 */
public final class CameraManager {
	private final Context context;
	private Camera camera;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("no preview surface");
		}
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("no camera");
		}
		try {
			theCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			theCamera.release();
			throw e;
		}
		camera = theCamera;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
		previewing = false;
	}

	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = parameters.getSupportedFlashModes();
		// A camera without a flash (or without torch mode) keeps its parameters.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** The next preview frame goes to the handler (one frame per request). */
	public synchronized void requestPreviewFrame(final CaptureActivityHandler handler) {
		if (camera == null || !previewing) {
			return;
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.decode(data, size.width, size.height);
			}
		});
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
