/*
 * Gives feedback for a scan. updatePrefs reads the beep and vibrate preferences and the ringer
 * mode into two flags, and creates a ToneGenerator when beeping is on. playBeepSoundAndVibrate
 * acts on those flags, and close frees the generator. The methods are synchronized, so one thread
 * at a time reads or changes the shared generator and flags.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/** Beeps and vibrates on a successful scan, as the scanner preferences say. */
public final class BeepManager {
	static final String KEY_PLAY_BEEP = "preferences_play_beep";
	static final String KEY_VIBRATE = "preferences_vibrate";
	private static final long VIBRATE_DURATION = 200L;
	private static final int BEEP_DURATION = 150;

	private final Activity activity;
	private ToneGenerator toneGenerator;
	private boolean playBeep;
	private boolean vibrate;

	public BeepManager(Activity activity) {
		this.activity = activity;
		updatePrefs();
	}

	/** Reads the preferences again; no beep while the ringer is not on normal. */
	public synchronized void updatePrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Beeping defaults to on and vibrating to off. A ringer that is not on normal turns the
		// beep off whatever the preference says; a missing AudioManager leaves the preference in
		// charge.
		playBeep = prefs.getBoolean(KEY_PLAY_BEEP, true)
				&& (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		vibrate = prefs.getBoolean(KEY_VIBRATE, false);
		if (playBeep && toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
			} catch (RuntimeException e) {
				// If the tone generator cannot be made, the beep is turned off instead of the
				// exception escaping.
				playBeep = false;
			}
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (playBeep && toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}

	public synchronized void close() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
