/*
 * Loads the app's settings for the engine's SecretKey, reports a newer app version through
 * UpdateListener, and saves the returned app id and modify time. needUpdate compares dotted
 * three-part versions part by part as integers. An enabled update calls onMustUpdate on every run.
 * Otherwise onCanUpdate fires only on runs when a counter kept in PreferenceUtil is zero, and the
 * counter wraps every ten runs.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.myapp.appinfo.AppInfo;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Load_Setting;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.PreferenceUtil;

import org.apache.http.client.methods.HttpPost;

public class GetGuodutuTask extends BaseTask {
	UpdateListener updateListener;
	private String url = null;
	/**
	 * Read in the constructor; runs from 0 to 9, and 0 means this run may prompt.
	 */
	private int hasTishiCount = 0;
	
	public interface UpdateListener{
		void onMustUpdate(String updateMsg, String newAppId);
		void onCanUpdate(String updateMsg, String newAppId);//有更新，但不是必需更新
	}
	
	public GetGuodutuTask(Context context) {
		super(context);
		PreferenceUtil.init(context);
		hasTishiCount = PreferenceUtil.getInt("hasTishiCount", 0);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric parts. Both helpers return
	 * false in that case.
	 */
	private boolean firstDengyuSecond(String one, String two){
		try {
			return (Integer.parseInt(one)-Integer.parseInt(two))==0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	private boolean firstXiaoyuSecond(String one, String two){
		try {
			// Numeric, so "9" against "10" gives true where string order would not.
			return (Integer.parseInt(one)-Integer.parseInt(two))<0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	private String getGuodutuUrl(){
		return DalratorConfSetting.GetGuodutu_URL + SpotLiveEngine.SecretKey;
	}
	
	/**
	 * True only when both strings have three dotted parts and the second is strictly greater.
	 * Examples: "1.2.3" vs "1.3.0" gives true on the middle part; "1.2.3" vs "1.2.3" gives false;
	 * "2.0.0" vs "1.9.9" gives false. A non-numeric part fails both helpers and the method falls
	 * through to false.
	 */
	private boolean needUpdate(String currentVersion, String modifyTime){
		if(currentVersion.equals("")||modifyTime.equals("")){
			return false;
		}
		String[] currentVersionNumber =currentVersion.split("[.]");
		String[] modifyTimeNumber =modifyTime.split("[.]");
		int num = currentVersionNumber.length;
		int numLatest = modifyTimeNumber.length;
		if(num==3&&numLatest==3){
			if(!firstXiaoyuSecond(currentVersionNumber[0], modifyTimeNumber[0])){
				if(firstDengyuSecond(currentVersionNumber[0], modifyTimeNumber[0])){
					if(!firstXiaoyuSecond(currentVersionNumber[1], modifyTimeNumber[1])){
						if(firstDengyuSecond(currentVersionNumber[1], modifyTimeNumber[1])){
							if(!firstXiaoyuSecond(currentVersionNumber[2], modifyTimeNumber[2])){
								return false;
							}
						}else{
							return false;
						}
					}
				}else{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected AyResponse doInBackground(String... param) {

		url = getGuodutuUrl();
		HttpPost request = new HttpPost(url);
		Req_Load_Setting req_Load_Setting = new Req_Load_Setting();
		req_Load_Setting.processHttpParams(request, null);
		AyResponse result = MousekeTools.sendRequest(request, context);
		return result;
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		AyLog.d("Xxw", result.getContent());
		if (0 == result.getResultCode() && !result.equals(DalratorConfSetting.NULL_result)) {
			ServerDataFromQrcode serverData = JsonParser
					.getDataFromQrcode(result.getContent());

			// Reply content that does not parse stops the method here, and nothing is saved.
			if (serverData == null) {
				return;
			}
			boolean hasUpdate = false;

			// 1判断是否有update
			AppInfo appInfo = serverData.getAppUpdate();
			if (appInfo != null) {
				String newSecretKey = appInfo.getAppKey();
				// A returned app key other than the fixed literal skips the version check
				// entirely.
				if (newSecretKey != null && !newSecretKey.equals("YOUR_APP_KEY")) {
					hasUpdate = false;
				} else {
					String currentVersion = appInfo.getVersionName(context);
					String modifyTime = appInfo.getUrl();
					String updateMsg = appInfo.getChannel();
					if (needUpdate(currentVersion, modifyTime)) {
						// 6根据自动更新属性和toast判断是否需要更新
						boolean toast = appInfo.isEnabled();
						// An enabled update is treated as forced; the hasUpdate flag it sets also
						// blocks saving the id below.
						if (toast) { // 自动更新
							hasUpdate = true;
							if ("".equals(updateMsg)) {
								updateMsg = "亲，"
										+ MousekeTools.getTextFromResId(context,
												ResourceIndex.getResourceId("R.string.app_name"))
										+ "有新版本哦,为了让您的体验更好，赶快去更新吧~";
							}
							
							if (updateListener!=null) {
								updateListener.onMustUpdate(updateMsg, appInfo.getAppId());
							}

						} else { // 自动提示
							// Example: the counter goes 9 → 10 → reset to 0, so the prompt shows
							// on runs 1, 11, 21 and so on that find a newer version.
							if(hasTishiCount==0){
								String msg = "".equals(updateMsg) ? MousekeTools.getTextFromResId(
										context,
										ResourceIndex.getResourceId("R.string.app_name")) + "有新版本了!"
										: updateMsg;
								if (updateListener!=null) {
									updateListener.onCanUpdate(msg, appInfo.getAppId());
								}
							}
							hasTishiCount++;
							
							if(hasTishiCount>=10){
								hasTishiCount=0;
							}
							PreferenceUtil.commitInt("hasTishiCount", hasTishiCount);
						}
					}
				}
			}

			// 3保存appid modifytime到本地数据库
			if (serverData.getModify_time() != null && !hasUpdate) {
				String newId = serverData.getApp_id();
				SpotLiveEngine.AppId = newId;
				MousekeTools.getAppSettingHandler().writeSetting("modify_time_Name", serverData.getModify_time(),"modify_time_Domain");
				MousekeTools.getAppSettingHandler().writeSetting("appid_name", SpotLiveEngine.AppId,"appid_domain");
			}
		}
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}
	
	
	
	

}
