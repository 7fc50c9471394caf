package com.dalrator.sdk.tools.ayshare.interfaces;

/** Told when a share has ended. */
public interface AfterShareInterface {
	void onSuccess();
}
