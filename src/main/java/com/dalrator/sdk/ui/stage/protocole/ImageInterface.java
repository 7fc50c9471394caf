package com.dalrator.sdk.ui.stage.protocole;

/** Images that change on a timer. */
public interface ImageInterface {
	void startTimer();

	void stopTimer();
}
