/*
 * Posts a request built by Req_Get_Goods_Order to requestUrl and passes the response to an
 * optional listener. The constructor keeps only the type argument, as orderSubmitDesc; userId and
 * money are not used. setRequestUrl must come before doInBackground reads the URL, while the
 * listener and object are read only in onPostExecute.
 */
package com.dalrator.sdk.pay;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Get_Goods_Order;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

public class GoodsOrderNumberTask extends BaseTask {

	private String requestUrl = DalratorConfSetting.CR_Shopping_Order;
	
	private String orderSubmitDesc;
	public GoodsOrderNumberTask(Context context,String userId,String type,double money){
		super(context);
		orderSubmitDesc = type;
	}
	
	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost request = new HttpPost(requestUrl);
		Req_Get_Goods_Order reqObject = new Req_Get_Goods_Order(orderSubmitDesc);
		reqObject.processHttpParams(request, null);
		return MousekeTools.sendRequest(request, context);
	}
	
	@Override
	protected void onPostExecute(AyResponse ayResponse) {
		super.onPostExecute(ayResponse);
		// A result code of 0 counts as success and passes the content with the object from
		// setObject, which is null if never set. Any other code passes the content to onFailed.
		// With no listener the result is dropped.
		if(ayResponse.getResultCode() == 0){
			if(payResponseListener != null){
				payResponseListener.onSuccess(ayResponse.getContent(), object);
			}
		}else{
			if(payResponseListener != null){
				String content = ayResponse.getContent();
				payResponseListener.onFailed(content);
			}
		}
	}
	
	PayResponseListener payResponseListener;

	public void setPayResponseListener(PayResponseListener payResponseListener){
		this.payResponseListener = payResponseListener;
	}
	
	public interface PayResponseListener{
		/**
		 * 请求成功
		 * @param content
		 */
		public void onSuccess(String content,Object object);
		/**
		 * 请求失败
		 * @param content
		 */
		public void onFailed(String content);
	}
	
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	Object object;

	public void setObject(Object object) {
		this.object = object;
	}
}
