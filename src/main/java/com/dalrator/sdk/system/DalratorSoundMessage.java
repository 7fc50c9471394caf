/*
 * Plays a sound resource through one shared SoundPool, which is created on the first call;
 * playback starts in the load-complete listener, so each call loads the resource again and plays
 * it once once loading finishes.
 */
package com.dalrator.sdk.system;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class DalratorSoundMessage {

	
	private static SoundPool notificationMediaplayer;

	public static void playSound(Context context, int soundResID) {
		DalratorSoundMessage.playSoundWithSoundPool(context, soundResID);
	}
	
	public static void playSoundWithSoundPool(Context context, int soundResID) {
		if (notificationMediaplayer==null) {
			notificationMediaplayer= new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
			notificationMediaplayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Status 0 means the load succeeded; any other status plays nothing.
					if (status == 0) {
						soundPool.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			});
		}
		
		notificationMediaplayer.load(context, soundResID, 1);
	}
}
