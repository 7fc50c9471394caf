/*
 * Keeps a local copy of an HTML style text in step with the server in two passes. A task built by
 * the public constructor sends its op, sid and type, then compares the reply's "timestamp" with
 * the one saved in SpotLiveEngine.userInfo. On a difference it starts a second task, which asks
 * again with type getWH and writes that reply as UTF-8 to a fixed file under external storage. The
 * second task saves the new timestamp after the write, and getHtmlStyleFilePath exposes the file's
 * path to readers.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.os.Environment;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_UpdateHtml;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHtmlStyleTask extends BaseTask {

	String op = "layout";

	int sid = 0;
	int type = 1;

	public static final int getWH = 1;
	public static final int getTimeLine = 2;

	/**
	 * Built once, when the class loads, from the external storage path at that moment.
	 */
	private static final String htmlStyleFOLDER = Environment
			.getExternalStorageDirectory().getPath() + "/dalrator_html/";
	private final String timeStampkey = "timestamp";
	private static final String targetFilePath = "com.dalrator.apps.quanminmianfeibao_layout.txt";

	private static final int CMD_update = 1;
	private static final int CMD_getStyle = 2;

	/**
	 * Only the chained task from onPostExecute switches to CMD_getStyle, because setCMD is
	 * private. Every task from the public constructor therefore runs the timestamp check.
	 */
	int cmd = CMD_update;

	private String newTime = null;

	public static String getHtmlStyleFilePath() {
		return htmlStyleFOLDER + targetFilePath;
	}

	public UpdateHtmlStyleTask(String op, int sid, int type, Context context) {
		super(context);
		this.op = op;
		this.sid = sid;
		this.type = type;
		this.context = context;
		hideDialog(true);
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		String p = DalratorConfSetting.CR_Update_Html_Style_Url;
		// The parameters are appended without encoding, e.g. op "layout", sid 5 and type 1 give
		// "?op=layout&sid=5&type=1".
		p += "?op=" + op + "&sid=" + sid + "&type=" + type;
		HttpPost post = new HttpPost(p);
		Req_UpdateHtml updateProcessor = new Req_UpdateHtml();
		updateProcessor.processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}

	/**
	 * Returns "" when the reply is not a JSON object or has no timestamp.
	 */
	private String getTimeFromJson(String json) {
		String time = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has(timeStampkey)) {
				time = jsonObject.getString(timeStampkey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return time;
	}

	private void saveTimestamp(String timestamp) {
		SpotLiveEngine.userInfo.edit().putString(timeStampkey, timestamp)
				.commit();
	}

	private String getTimeStampFromFile() {
		return SpotLiveEngine.userInfo.getString(timeStampkey, "");
	}

	/**
	 * Example: a saved "" always updates; a saved "12" against a server "12" does not; a saved
	 * "12" against "13" does.
	 */
	private boolean needUpdate(String savedTime, String getLastTime) {
		if (savedTime == null || "".equals(savedTime)
				|| !savedTime.equals(getLastTime)) {
			return true;
		}
		return false;
	}

	private void setCMD(int c) {
		cmd = c;
	}

	private void writeHtmlStyle2File(String style) {
		File destDir = new File(htmlStyleFOLDER);
		// mkdir creates only the last folder level. The file is written when the folder exists or
		// can be made there; otherwise nothing is written and no timestamp is saved.
		if (destDir == null || destDir.exists() || destDir.mkdir()
				|| destDir.isDirectory()) {
			String targetFile = htmlStyleFOLDER + targetFilePath;
			File f = new File(targetFile);
			if (f != null) {
				if (f.exists()) {
					f.delete();
				}
				OutputStreamWriter writer;
				try {
					writer = new OutputStreamWriter(new FileOutputStream(f),
							"UTF-8");
					try {
						writer.write(style);

						// The close in finally repeats this one, which has no effect on an already
						// closed writer. It still runs when write or flush throws.
						writer.flush();
						writer.close();
						if (newTime != null) {
							saveTimestamp(newTime);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onPostExecute(AyResponse response) {
		super.onPostExecute(response);
		AyLog.d("UpdateHtmlStyle", "result -code -> " + response.getResultCode());
		AyLog.d("UpdateHtmlStyle", "result --> " + response.getContent());
		// A non-zero result code does nothing, so the saved timestamp stays and the next check
		// compares against it again.
		if (response.getResultCode() == 0) {
			String content = response.getContent();
			switch (cmd) {
			case CMD_update:
				String time = getTimeFromJson(content);
				String localTimeStamp = getTimeStampFromFile();
				// The timestamp is stored only after the style has been written, so a failed
				// request or write makes the next check ask again. A reply without
				// "timestamp" stores "", which makes the next check ask again.
				if (needUpdate(localTimeStamp, time)) {
					// The chained task keeps op and sid but uses getWH as its type, and it carries
					// the server's timestamp in newTime for saving after the write.
					UpdateHtmlStyleTask task = new UpdateHtmlStyleTask(op, sid,
							getWH, context);
					task.setCMD(CMD_getStyle);
					task.newTime = time;
					task.execute();
				}
				break;
			case CMD_getStyle:
				writeHtmlStyle2File(content);
				break;
			}

		}
	}
}
