package com.dalrator.sdk.ui.module.login;

import com.dalrator.sdk.ui.view.AyDialog;

/**
 * The answer to a registration dialog: done when it is confirmed, cancel when it is turned down.
 * AyDialog's confirm button calls done, its cancel button cancel.
 */
public interface DialogListener extends AyDialog.AyDialogListener {
	void done();

	void cancel();

	default void afterClick() {
		done();
	}
}
