package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.helpers.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * The "checkStatus" reply of a freight order: who ordered it (deviceUser) and who carries it
 * (supportUser, with suyunRelatedUser once assigned), the shipping state, the logged steps and the
 * photos and comment the driver left.
 */
public class SuyunOrderCurrentState {
	public String deviceUser;
	public String deviceUserPhone;
	public String supportUser;
	public String supportDate;
	public String shippingStatus = "";
	public String dropComment;
	public UserInfo suyunRelatedUser;
	public List orderStepTimes;
	public List historics;
	public List orderImages;

	/** Never null: a reply that is not JSON gives a state with no steps and no driver. */
	public static SuyunOrderCurrentState getSuyunOrderCurrentState(String content) {
		SuyunOrderCurrentState state = new SuyunOrderCurrentState();
		JSONObject jo;
		try {
			jo = new JSONObject(content);
		} catch (Exception e) {
			jo = new JSONObject();
		}
		state.deviceUser = jo.optString("deviceUser", null);
		state.deviceUserPhone = jo.optString("deviceUserPhone", null);
		state.supportUser = jo.optString("supportUser", null);
		state.supportDate = jo.optString("supportDate", null);
		state.shippingStatus = jo.optString("shippingStatus", "");
		state.dropComment = jo.optString("dropComment", null);
		if (jo.optJSONObject("relatedUser") != null)
			state.suyunRelatedUser = UserInfo.getUserInfo(jo.optString("relatedUser"));
		state.orderStepTimes = SuyunOrderStepTime.getStepTimes(jo.optJSONArray("stepTimes"));
		state.historics = StepHistoric.getStepHistorics(jo.optJSONArray("historics"));
		state.orderImages = OrderImage.getOrderImages(jo.optJSONArray("images"));
		return state;
	}
}
