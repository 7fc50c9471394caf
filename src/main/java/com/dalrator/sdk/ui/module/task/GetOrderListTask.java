/*
 * Sends the order-list request to the shopping-order URL in the background and returns the
 * response. onPostExecute adds nothing to BaseTask's own handling, so any use of the result
 * happens there.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_GetOrderList;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;

public class GetOrderListTask extends BaseTask {

	public GetOrderListTask(Context context) {
		super(context);
	}

	@Override
	protected AyResponse doInBackground(String... arg0) {
		HttpPost request = new HttpPost(
				DalratorConfSetting.CR_Shopping_Order);
		// The request body and headers come entirely from Req_GetOrderList; no extra parameters
		// are passed.
		Req_GetOrderList req=new Req_GetOrderList();
		req.processHttpParams(request, null);
		AyResponse result = MousekeTools.sendRequest(request, context);
		
		return result;

	}

	@Override
	protected void onPostExecute(AyResponse result) {

		super.onPostExecute(result);
		
		
	}
	
}
