/*
 * POSTs to the review-reading URL with only the default header parameters and returns the
 * response. The class has no onPostExecute of its own, so BaseTask handles the result.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_DefaultHeader;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;

public class GetSysMsgTask extends BaseTask {

	public GetSysMsgTask(Context context) {
		super(context);
	}

	@Override
	protected AyResponse doInBackground(String... arg0) {
		HttpPost request = new HttpPost(DalratorConfSetting.CR_Read_Reviews);
		Req_DefaultHeader req = new Req_DefaultHeader();
		req.processHttpParams(request, null);
		AyResponse result = MousekeTools.sendRequest(request, context);
		
		return result;
	}

}
