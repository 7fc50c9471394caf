/*
 * Fetches the positions tied to one order in the background and hands the server's reply to a
 * callback. doInBackground builds a POST to the configured location endpoint from the order
 * number, user id and transporter id, and sends it. onPostExecute then reads the engine's last
 * known device position, logs its longitude and latitude, and passes the response content to the
 * LocationInterface. setLocationInterface has to be called before the task finishes, because
 * onPostExecute calls the callback without a null check. Nothing in this task calls
 * onGetLocationFailed.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Get_Location;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

public class SuyunGetLocationTask extends BaseTask {
	
	LocationInterface locationInterface;
	String orderNumber;
	String userId;
	String transporterId;

	/**
	 * The three ids are stored as given and read only when doInBackground builds the request.
	 */
	public SuyunGetLocationTask(Context context, String orderNumber, String userId, String transporterId) {
		super(context);
		this.context = context;
		this.orderNumber = orderNumber;
		this.userId = userId;
		this.transporterId = transporterId;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost httppost = new HttpPost(DalratorConfSetting.CR_Order_get_Location);
		Req_Get_Location req = new Req_Get_Location(orderNumber, userId, transporterId);
		req.processHttpParams(httppost, null);
		return MousekeTools.sendRequest(httppost, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// The device position is only written to the debug log. The callback receives the server
		// response, not these values.
		GpsLocation readLastKnownLocation = SpotLiveEngine.instance.readLastKnownLocation();
		double lon = Double.parseDouble(readLastKnownLocation.getLongitude());
		double lat = Double.parseDouble(readLastKnownLocation.getLatitude());
		AyLog.d("SuyunMap", "lon => " + lon);
		AyLog.d("SuyunMap", "lat => " + lat);
		locationInterface.onGetLocationSuccess(result.getContent());
	}
	
	public void setLocationInterface(LocationInterface locationInterface) {
		this.locationInterface = locationInterface;
	}

	public interface LocationInterface {
		void onGetLocationSuccess(String result);

		void onGetLocationFailed();
	}

}
