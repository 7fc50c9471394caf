/*
 * Posts with only the default headers and no body. Back on the main thread, it reports the reply
 * content as success when the result code is 0, and reports failure otherwise, including when no
 * reply came.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads the user's orders (CR_Get_New_Orders) and hands the reply text to the listener.
 */
public class SubsidyGetOrdersTask extends BaseTask {

	private GetSubsidyOrderListener listener;

	public interface GetSubsidyOrderListener {
		void onSuccess(String orderStr);

		void onFailed();
	}

	public SubsidyGetOrdersTask(Context context) {
		super(context);
	}

	public void setGetSubsidyOrderListener(GetSubsidyOrderListener listener) {
		this.listener = listener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost request = new HttpPost(DalratorConfSetting.CR_Get_New_Orders);
		new Req_DefaultHeader().processHttpParams(request, null);
		return MousekeTools.sendRequest(request, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// With no listener the reply is dropped. The listener is read only here, so it can be set
		// at any time before the request completes.
		if (listener == null) {
			return;
		}
		if (result != null && result.getResultCode() == 0) {
			listener.onSuccess(result.getContent());
		} else {
			listener.onFailed();
		}
	}
}
