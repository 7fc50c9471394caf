/*
 * Sends one freight order as a BaseTask. doInBackground posts the item's JSON to requestUrl and
 * returns the response, then onPostExecute reports it to the listener. Success needs a non-null
 * response with result code 0. Without a listener the result is dropped.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Make_product_Order;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * Submits a freight order (as MakeProductOrderTask does for goods) and reports the reply with the
 * order's cart total.
 */
public class SuyunSubmitTask extends BaseTask {

	private OrderSubmitItem item;
	/**
	 * doInBackground reads this field, so setRequestUrl must be called before the task executes to
	 * change it.
	 */
	private String requestUrl = DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao;
	private SuyunSubmitSuccessListener listener;

	public interface SuyunSubmitSuccessListener {
		void onSuccess(String content, double orderTotal);

		void onFailed();
	}

	public SuyunSubmitTask(Context context, OrderSubmitItem item) {
		super(context);
		this.item = item;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setSuyunSubmitSuccessListener(SuyunSubmitSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost request = new HttpPost(requestUrl);
		// Req_Make_product_Order puts the order JSON into the POST before it is sent.
		new Req_Make_product_Order(item.toJsonString()).processHttpParams(request, null);
		return MousekeTools.sendRequest(request, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if (listener == null) {
			return;
		}
		if (result != null && result.getResultCode() == 0) {
			// The total comes from the cart built on the client, not from the reply, and getCart
			// must not be null here.
			listener.onSuccess(result.getContent(), item.getCart().total);
		} else {
			listener.onFailed();
		}
	}
}
