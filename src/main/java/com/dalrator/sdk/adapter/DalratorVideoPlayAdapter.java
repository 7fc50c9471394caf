/*
 * Plays a video in a FullScreenVideoView with a MediaController. play chooses the source: http
 * URLs go through getUrl, which turns Youku page links into an m3u8 request, resolves YouTube
 * watch links through the gdata feed, and sends other links to the server by name; non-http values
 * are handed to PostBeforePlay. A progress dialog shows until the player is prepared or fails.
 * pause and start toggle playback and the controller, and stopPlayVideoThread cancels a pending
 * PostBeforePlay.
 */
package com.dalrator.sdk.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.PostBeforePlay;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.FullScreenVideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DalratorVideoPlayAdapter {

	private static String youku_video_compare_url_head = "http://v.youku.com/v_show/id_";
	private static String youku_video_url_request_head = "http://v.youku.com/player/getM3U8/vid/";
	private static String youku_video_url_request_end = "/type/mp4/v.m3u8";
	String videoName;
	private static String youtube_video_url_head = "http://www.youtube.com/watch";
	String videoUrl;
	com.dalrator.sdk.ui.view.FullScreenVideoView mVideoView;
	Context context;
	MediaController mc;
	PostBeforePlay beforePlay;

	/**
	 * Creates the controller from the context and attaches it at once; nothing plays until play is
	 * called.
	 */
	public DalratorVideoPlayAdapter(String videoName, String videoUrl,
			com.dalrator.sdk.ui.view.FullScreenVideoView mVideoView, Context context) {
		this.videoName = videoName;
		this.videoUrl = videoUrl;
		this.mVideoView = mVideoView;
		this.context = context;
		mc = new MediaController(context);
		setVideoView(mVideoView);
	}

	protected static String extractYoutubeId(String url) {
		String id = null;
		try {
			URL youtubeUrl = new URL(url);
			String query = youtubeUrl.getQuery();
			if (query != null) {
				String[] param = query.split("&");
				for (String row : param) {
					String[] param1 = row.split("=");
					if (param1[0].equals("v")) {
						id = param1[1];
					}
				}
			} else {
				// embed links carry the id as the last path segment
				if (url.contains("embed")) {
					int ind = url.lastIndexOf("/");
					id = url.substring(ind + 1);
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return id;
	}

	private String getUrl(String videoUrl) {
		String url = null;
		// youku video request url example:
		// http://v.youku.com/player/getM3U8/vid/<video_id>/type/mp4/v.m3u8

		// if video is Youku video
		if (videoUrl.contains(youku_video_compare_url_head)) {
			// Example: ".../v_show/id_XYZ.html" becomes "XYZ.html" after the prefix is removed,
			// then "XYZ" after the split, and finally head + "XYZ" + "/type/mp4/v.m3u8".
			String video_url_temp = videoUrl.replace(
					youku_video_compare_url_head, "").trim();
			String[] video_url_temps = video_url_temp.split(".html");
			String videoId = video_url_temps[0];
			String requestUrl = youku_video_url_request_head + videoId
					+ youku_video_url_request_end;
			url = requestUrl;
		}
		// if video is youtube video
		else if (videoUrl.contains(youtube_video_url_head)) {
			url = getUrlVideoRTSP(videoUrl);
		}

		else {
			// from dalrator server
			url = DalratorConfSetting.CR_FlyerOrPdf_URL + "?n=" + videoName;
		}
		AyLog.d("DalratorVideoPlayAdapter", "videoUrl:" + url);

		return url;
	}

	/**
	 * Every media:content element carrying yt:format and url overwrites the cursor, and the scan
	 * stops at format "1". If no element matches, the input URL is returned; any network or parse
	 * failure also returns it unchanged.
	 */
	public static String getUrlVideoRTSP(String urlYoutube) {
		String urlReturn = urlYoutube;
		try {
			String id = extractYoutubeId(urlYoutube);
			URL obj = new URL("http://gdata.youtube.com/feeds/api/videos/" + id);
			HttpURLConnection urlCon = (HttpURLConnection) obj.openConnection();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DTDs and entity expansion where the parser allows it
			try {
				dbf.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(urlCon.getInputStream());
			Element el = doc.getDocumentElement();
			NodeList list = el.getElementsByTagName("media:content");
			String cursor = urlYoutube;
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node != null) {
					NamedNodeMap nodeMap = node.getAttributes();
					HashMap<String, String> maps = new HashMap<String, String>();
					for (int j = 0; j < nodeMap.getLength(); j++) {
						Attr att = (Attr) nodeMap.item(j);
						maps.put(att.getName(), att.getValue());
					}
					if (maps.containsKey("yt:format")) {
						String f = maps.get("yt:format");
						if (maps.containsKey("url")) {
							cursor = maps.get("url");
						}
						if (f.equals("1")) {
							break;
						}
					}
				}
			}
			// format 1 wins; otherwise the last url seen is used
			urlReturn = cursor;
		} catch (Exception ex) {
			return urlYoutube;
		}
		return urlReturn;
	}

	/**
	 * Listeners are registered, and the dialog shown, before start, so a prepare or an error that
	 * follows is caught.
	 */
	private void playServerVideo(String videoUrl) {
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		setPreparedAndErrorListener(mVideoView);

		mVideoView.start();
		mc.setPressed(true);
	}

	private void setPreparedAndErrorListener(
			com.dalrator.sdk.ui.view.FullScreenVideoView mVideoView) {
		// The dialog is cancelable and is dismissed by whichever listener fires first; the
		// isShowing checks skip dismissal if the user already cancelled it.
		final CustomProgressDialog dialog = new CustomProgressDialog(context, 0);
		dialog.show();
		dialog.setCancelable(true);
		final com.dalrator.sdk.ui.view.FullScreenVideoView view = mVideoView;
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// A timeout of 0 keeps the controller visible until hide is called.
					mc.show(0);
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				view.stopPlayback();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(
						context,
						context.getResources().getString(
								ResourceIndex
										.getResourceId("R.string.not_play_video")),
						Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so MediaPlayer does not call its
				// completion listener.
				return true;
			}
		});
	}

	private void setVideoView(
			com.dalrator.sdk.ui.view.FullScreenVideoView mVideoView) {
		mVideoView.setEnabled(true);
		mVideoView.canPause();
		mVideoView.cancelLongPress();
		mVideoView.setMediaController(mc);
		// Shows the controller for 20 seconds right after attaching it, and a redraw is requested
		// 150 ms later.
		mc.show(20000);
		mVideoView.requestFocus();
		mVideoView.postInvalidateDelayed(150);
	}

	/**
	 * Also hides the controller, and start makes it visible again.
	 */
	public void pause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		if (mc != null) {
			mc.setPressed(false);
			mc.setVisibility(View.INVISIBLE);
			mc.hide();
		}
	}

	public void start() {
		if (mVideoView != null) {
			if (!mVideoView.isPlaying()) {
				mVideoView.start();
			}
		}
		if (mc != null) {
			mc.setPressed(true);
			mc.setVisibility(View.VISIBLE);
		}
	}

	public void play() {
		// The length check makes substring(0, 4) safe; only values starting with "http" are
		// treated as URLs.
		if (videoUrl != null && videoUrl.length() > 3
				&& videoUrl.substring(0, 4).equals("http")) {
			String url = getUrl(videoUrl);
			playServerVideo(url);
		}
		// otherwise ask the server for the video by its name
		else {
			// An empty name does nothing, so the view stays idle.
			if (!videoName.equals("")) {
				String url = DalratorConfSetting.CR_FlyerOrPdf_URL + "?n="
						+ videoName;
				beforePlay = new PostBeforePlay(videoName, url, context,
						mVideoView, mc);
				beforePlay.execute();
			}
		}
	}

	/**
	 * Cancels with interruption and drops the reference, so repeated calls do nothing until play
	 * creates a new task.
	 */
	public void stopPlayVideoThread() {
		if (beforePlay != null && beforePlay.isCancelled() == false) {
			beforePlay.cancel(true);
			beforePlay = null;
		}
	}
}
