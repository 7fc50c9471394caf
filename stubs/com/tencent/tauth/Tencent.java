// Stand-in for the QQ (Tencent) share SDK, which no registry here serves. Share is not rebuilt: it
// behaves as on a device without QQ installed, so every share ends at once in the listener's
// onError, saying so.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	private static void notInstalled(IUiListener listener) {
		if (listener != null)
			listener.onError(new UiError("QQ is not installed"));
	}
}
