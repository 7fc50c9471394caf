package com.dalrator.sdk.tools.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.dalrator.sdk.tools.AyLog;

/**
 * Plays a level's background music from a URL, streamed; the screen pauses and resumes it with
 * itself and stops it when it closes. The optional seek bar shows how much is buffered.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
	private MediaPlayer mediaPlayer;
	private final SeekBar progressBar;
	private boolean prepared = false;
	private boolean paused = false;

	public MusicPlayer(SeekBar progressBar) {
		this.progressBar = progressBar;
	}

	public void playUrl(String url) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
			}
			prepared = false;
			paused = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			AyLog.d("MusicPlayer", "playUrl " + url + ": " + e);
		}
	}

	/** Resumes after pause. */
	public void play() {
		paused = false;
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		paused = true;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** Stops and frees the player; a later playUrl makes a new one. */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (!paused) {
			mp.start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(percent * progressBar.getMax() / 100);
		}
	}
}
