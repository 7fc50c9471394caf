/*
 * Builds the JSON body from the constructor values and the optional notice. It posts the body on a
 * background thread, then hands the listener a response on the main thread. setNotice must be
 * called before execute, because the body is built inside doInBackground.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.HTTPResponse;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.UserResponseListener;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes an order's state (CR_yangche_Update_Order_state): { "operation" : "shipmentStep",
 * "service" or "cancel", "orderNumber", "status", "step", "productArrived", "notice" }. A null
 * value is left out.
 */
public class SubsidyUpdateOrderStateTask extends BaseTask {

	private String operation;
	private String orderNumber;
	/**
	 * status is an int, so it is always sent, even when it is 0.
	 */
	private int status;
	private String step;
	private String productArrived;
	private String notice;
	private UserResponseListener userResponseListener;

	public SubsidyUpdateOrderStateTask(Context context, String operation, String orderNumber,
			int status, String step, String productArrived) {
		super(context);
		this.operation = operation;
		this.orderNumber = orderNumber;
		this.status = status;
		this.step = step;
		this.productArrived = productArrived;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * The listener gets null when no answer came.
	 */
	public void setResponseListener(UserResponseListener listener) {
		userResponseListener = listener;
	}

	/**
	 * The keys are fixed non-null strings and the values are strings or an int, so none of these
	 * put calls has a case that throws.
	 */
	JSONObject makeJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("operation", operation);
			json.put("orderNumber", orderNumber);
			json.put("status", status);
			json.put("step", step);
			json.put("productArrived", productArrived);
			json.put("notice", notice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.CR_yangche_Update_Order_state);
		// makeJson runs here, at request time, so fields set after construction but before execute
		// are included.
		new Req_Body_json(makeJson()).processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if (userResponseListener != null) {
			// A non-zero result code gives null just as a missing reply does. Only code 0 wraps
			// the content in an HTTPResponse.
			boolean ok = result != null && result.getResultCode() == 0;
			userResponseListener.getResponse(ok ? new HTTPResponse(result.getContent()) : null);
		}
	}
}
