/*
 * Sends one order-allocation request in the background. doInBackground posts the order number,
 * operation, status and page to the configured allocation endpoint and returns the response.
 * Result handling is left to BaseTask or to callers.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Order_allocation;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

public class SuyunOperationOrderTask extends BaseTask{
	
	/**
	 * Stays -1 when the four-argument constructor is used; only the five-argument one sets a page.
	 */
	int page = -1;
	String orderNumber;
	String operation;
	String status;

	public SuyunOperationOrderTask(Context context, String orderNumber, String operation, String status) {
		super(context);
		this.orderNumber = orderNumber;
		this.operation = operation;
		this.status = status;
	}
	
	public SuyunOperationOrderTask(Context context, String orderNumber, String operation, String status, int page) {
		super(context);
		this.orderNumber = orderNumber;
		this.operation = operation;
		this.status = status;
		this.page = page;
	}
	
	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost httppost = new HttpPost(DalratorConfSetting.CR_Order_allocation);
		Req_Order_allocation req = new Req_Order_allocation(orderNumber, operation, status, page);
		req.processHttpParams(httppost, null);
		return MousekeTools.sendRequest(httppost, context);
	}

}
