package com.dalrator.sdk.tools.qrcode.Zxing;

/** How the scanner was started; the app starts it itself only. */
public enum IntentSource {
	NONE
}
