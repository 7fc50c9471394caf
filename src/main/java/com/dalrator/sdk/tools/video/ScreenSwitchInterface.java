package com.dalrator.sdk.tools.video;

/** A screen told when the device turns between portrait and landscape (the video screen uses it). */
public interface ScreenSwitchInterface {
	void screenLandSpace();

	void screenPortrait();

	/** The new width and height of the screen, in pixels. */
	void screenSwitch(float width, float height);
}
