/*
 * Sends one HTTP POST whose body is built from a JSON object at construction time. When run, it
 * passes the response content to an optional listener: result code 0 goes to onSuccess and 1 to
 * onFailed, while other codes and a null response are ignored.
 */
package com.dalrator.sdk.thread;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class AyRunnable implements Runnable {

	private Context context;

	private HttpPost httpPost;

	private BaseTask.ResponseListener responseListener;

	public AyRunnable(Context context, String address, JSONObject jsonObject) {
		this.context = context;
		httpPost = new HttpPost(address);
		new Req_Body_json(jsonObject).processHttpParams(httpPost, null);
	}

	@Override
	public void run() {
		if (null != httpPost && null != context) {
			AyResponse result = MousekeTools.sendRequest(httpPost, context);
			if (null != result) {
				switch (result.getResultCode()) {
				case 0:
					if (null != responseListener) {
						responseListener.onSuccess(result.getContent());
					}
					break;
				case 1:
					if (null != responseListener) {
						responseListener.onFailed(result.getContent());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Must be set before run starts for the outcome to be delivered; with no listener set, the
	 * request is still sent and the result is dropped.
	 */
	public void setResponseListener(BaseTask.ResponseListener responseListener) {
		this.responseListener = responseListener;
	}
}
