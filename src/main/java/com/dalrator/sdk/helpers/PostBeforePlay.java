package com.dalrator.sdk.helpers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.MediaController;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.view.FullScreenVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for a video stored under its name before playing it: when the server answers
 * the URL (following redirects), the video view plays from where it ended up; otherwise the user
 * is told the video can't be played.
 */
public class PostBeforePlay extends AsyncTask<Void, Void, String> {
	private static final int TIMEOUT = 10000;
	private final String videoName;
	private final String url;
	private final Context context;
	private final FullScreenVideoView videoView;
	private final MediaController mc;

	public PostBeforePlay(String videoName, String url, Context context, FullScreenVideoView videoView,
			MediaController mc) {
		this.videoName = videoName;
		this.url = url;
		this.context = context;
		this.videoView = videoView;
		this.mc = mc;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getURL().toString();
			}
		} catch (Exception e) {
			AyLog.d("PostBeforePlay", videoName + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String videoUrl) {
		if (videoUrl == null) {
			Toast.makeText(context, context.getResources().getString(ResourceIndex.getResourceId("R.string.not_play_video")),
					Toast.LENGTH_SHORT).show();
			return;
		}
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.start();
		mc.show(0);
	}
}
