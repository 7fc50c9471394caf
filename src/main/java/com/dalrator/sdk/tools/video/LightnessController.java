package com.dalrator.sdk.tools.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** Reads and sets the brightness of an activity's window, on the system's 0..255 scale. */
public class LightnessController {

	public static int getLightness(Activity activity) {
		float windowLight = activity.getWindow().getAttributes().screenBrightness;
		if (windowLight >= 0) {
			return (int) (windowLight * 255);
		}
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 255;
		}
	}

	/** Values past the scale are clamped; 0 is kept just above dark so the screen stays readable. */
	public static void setLightness(Activity activity, int lightness) {
		if (lightness < 1) {
			lightness = 1;
		} else if (lightness > 255) {
			lightness = 255;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = lightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
