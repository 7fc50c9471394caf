package com.dalrator.sdk.tools.qrcode.Zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan of QrCodeScannerActivity: asks the camera for preview frames, decodes each with
 * zxing, and hands the first code found to the activity (decode_succeeded); restart_preview
 * starts scanning again.
 */
public final class CaptureActivityHandler extends Handler {
	private final QrCodeScannerActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final int decodeSucceeded = ResourceIndex.getResourceId("R.id.decode_succeeded");
	private final int restartPreview = ResourceIndex.getResourceId("R.id.restart_preview");
	private boolean scanning;

	/** decodeFormats: null for every format zxing reads; characterSet: null for the default. */
	public CaptureActivityHandler(QrCodeScannerActivity activity, Collection decodeFormats, Map decodeHints,
			String characterSet, CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeHints != null) {
			hints.putAll(decodeHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == restartPreview) {
			restartPreviewAndDecode();
		} else if (message.what == decodeSucceeded) {
			scanning = false;
			activity.handleDecode((Result) message.obj, null, 1.0f);
		}
	}

	/** Decodes one NV21 preview frame; asks for the next frame when it holds no code. */
	public void decode(byte[] data, int width, int height) {
		if (!scanning) {
			return;
		}
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		if (result != null) {
			obtainMessage(decodeSucceeded, result).sendToTarget();
		} else {
			cameraManager.requestPreviewFrame(this);
		}
	}

	public void quitSynchronously() {
		scanning = false;
		cameraManager.stopPreview();
		removeMessages(decodeSucceeded);
		removeMessages(restartPreview);
	}

	private void restartPreviewAndDecode() {
		scanning = true;
		cameraManager.requestPreviewFrame(this);
		activity.drawViewfinder();
	}
}
