/*
 * Picks a server host by sending the same host request to two URLs at once and keeping the first
 * successful reply. sendGetHostRequest starts both tasks only when at least betweenTime (three
 * minutes) has passed since the saved timestamp. The first success parses the reply into
 * currentStates and stores the JSON and a new timestamp in the shared "gethost" preferences. It
 * then sets the app language and map state from the country, tells the listener which host
 * answered, and marks and stops both tasks. The preferences, task pair and timer are static and
 * shared by all instances; a separate stored switch-state JSON drives the switch dialog.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.main.HostInfo;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Get_Host;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentHostTask extends BaseTask {

	private static final String TAG = "GetCurrentHostTask";
	private static final String getHostTaskSharedPreferences_name = "gethost";
	private static final String statesFromServerKey = "ay_state_from_server";
	private static final String hostSaveTimeKey = "last_save_time";
	
	/**
	 * Replaced on every successful reply, even when the three-minute gate stops the JSON and
	 * timestamp from being saved.
	 */
	public static HostInfo currentStates;
	private HostListener hostListener;
	private String requestUrl;
	/**
	 * Opened lazily by the constructor or by any static helper that gets a Context;
	 * clearDateAfterLogout and saveStatesJson expect an earlier call to have opened it.
	 */
	private static SharedPreferences preferences;
	//两次请求的间隔
	private static final int betweenTime = 3*60*1000;
	
	private static final String notNeedSwitch = "00";
	private static final String needSwitch = "01";
	private static final String inChina = "CN";
	
	private static String switchStatesKey ="switchStatesKey";
	private static String needSwitchOrNot="needSwitchOrNot";
	
	/**
	 * Per instance; once set, a doInBackground that has not yet sent skips the network call and
	 * returns null.
	 */
	private boolean end = false;
	/**
	 * Static flag cleared when any request starts, and set on success or by hasUpdated inside the
	 * time window.
	 */
	private static boolean hasUpdate = false;
	
	private static Timer dalratorTimer;
	private static TimerTask dalratorTask;
	private static final int scheduleTime = 2*60*1000;
	
	/**
	 * Holds the latest pair so the winning task can end both; each sendGetHostRequest overwrites
	 * them.
	 */
	private static GetCurrentHostTask hostTask_1;
	private static GetCurrentHostTask hostTask_2;
	
	/**
	 * Each task that reaches onPostExecute calls exactly one of these, chosen by result code and
	 * request URL.
	 */
	public interface HostListener{
		void onChinaSuccess();
		void onOtherSuccess();
		void onFailed();
	}
	
	public GetCurrentHostTask(String requestUrl, Context context) {
		super(context);
		this.requestUrl = requestUrl;
		this.context = context;
		
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		hideDialog(true);
	}
	
	/**
	 * Blanking the JSON and zeroing the timestamp makes the next sendGetHostRequest pass its gate
	 * at once.
	 */
	public static void clearDateAfterLogout(){
		preferences.edit().putString(statesFromServerKey, "").commit();
		preferences.edit().putLong(hostSaveTimeKey, 0).commit();
	}

	/**
	 * new JSONObject("") throws, so with nothing stored the result stays the empty string.
	 */
	private static String getSwitchMessage(Context context){
		String message="";
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		String switchStatesJson= preferences.getString(switchStatesKey, "");
		try {
			message=new JSONObject(switchStatesJson).getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
	
	/**
	 * True only for the exact stored value "01"; a missing key reads as "" and gives false.
	 */
	private static boolean getSwitchOrNot(Context context){
		boolean switchOrNot=false;
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		if(preferences.getString(needSwitchOrNot, "").equals(needSwitch)){
			switchOrNot=true;
		}
		return switchOrNot;
	}
	
	/**
	 * If parsing fails, the method returns the fixed fallback literal rather than null.
	 */
	public static String getSwitchStatesFromSharedP(Context context){
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		String switchStatesJson= preferences.getString(switchStatesKey, "");
		String appKey = null;
		try {
			appKey=new JSONObject(switchStatesJson).getString("appKey");
		} catch (JSONException e) {
			appKey = "YOUR_APP_KEY";
			e.printStackTrace();
		}
		return appKey;
	}
	
	/**
	 * A reply without a "result" field leaves the default "00", so no switch is flagged.
	 */
	private static String getSwitchStatesStr(String switchStatesJson){
		String switchStatesStr = notNeedSwitch;
		try {
			switchStatesStr=new JSONObject(switchStatesJson).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return switchStatesStr;
	}
	
	/**
	 * Example: saved 100000 ms ago, and 100000 < 180000 sets the flag to true. Past the window the
	 * method returns whatever the flag already holds and does not clear it; revertUpdate does
	 * that.
	 */
	public static boolean hasUpdated(Context context){
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		Long lastStatesSaveTime = preferences.getLong(hostSaveTimeKey, 0);
		if ((Long.valueOf(System.currentTimeMillis()) - lastStatesSaveTime) < betweenTime) {
			hasUpdate = true;
		}
		return hasUpdate;
	}
	
	public static void initBestHost(Context context, HostListener listener) {
		sendGetHostRequest(context, listener);
	}

	private static void initCurrentStatesValue(HostInfo sst) {
		currentStates = sst;
		
	}
	/**
	 * Zeroes only the timestamp, so the saved host JSON survives while the next request is forced.
	 */
	public static void resetUpdateTime(Context context){
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		preferences.edit().putLong(hostSaveTimeKey, 0).commit();
	}

	public static void revertUpdate(){
		hasUpdate=false;
	}
	
	/**
	 * The host-change work below runs only when the three-minute gate has passed since the last
	 * save. The language and map-state update at the end runs on every call.
	 */
	private void saveStatesJson(String modeType, String StatesJson) {
		
		HostInfo info = HostInfo.parseHostInfo(StatesJson);
		initCurrentStatesValue(info);
		AyLog.d(TAG, "host = "+modeType);
		if (modeType != null && !"".equals(modeType)) {
			Long lastStatesSaveTime = preferences.getLong(hostSaveTimeKey, 0);
			Long currentStatesSaveTime = System.currentTimeMillis();
			// With the timestamp zeroed, any current time passes; a second success within three
			// minutes skips the host re-init.
			if (currentStatesSaveTime - lastStatesSaveTime >= betweenTime) {
				MousekeTools.initInterfaceWithNewHost(context, modeType);
				
				// With nothing stored, the empty string is parsed; a null host then counts as a
				// change.
				HostInfo oldHost = HostInfo.parseHostInfo(preferences.getString(statesFromServerKey, ""));
				String hostOld = oldHost.getHost();
				AyLog.d(TAG, "hostOld = "+hostOld);
				// The JSON is rewritten only when the host name changed, but the timestamp below
				// is refreshed either way.
				if (hostOld == null || (hostOld != null && !hostOld.equals(modeType))) {// 保存进数据库
					AyLog.d(TAG,"result 存入数据库 ");
					preferences.edit()
							.putString(statesFromServerKey, StatesJson)
							.commit();
				}
				String oldCountry = oldHost.getCountry();
				if (oldCountry != null) {
					StringBuffer old = new StringBuffer();
					old.append(oldCountry).append(oldHost.getRegion()).append(oldHost.getCityName());
					StringBuffer current = new StringBuffer();
					current.append(info.getCountry()).append(info.getRegion()).append(info.getCityName());
					AyLog.d(TAG,"old.toString().trim() -- > "+old.toString().trim());
					AyLog.d(TAG,"current.toString().trim() -- > "+current.toString().trim());
					if (!old.toString().trim().equals(current.toString().trim())) {
					}
				}
				// Saving the time here holds back sendGetHostRequest and this block for the next
				// three minutes.
				preferences.edit()
						.putLong(hostSaveTimeKey, currentStatesSaveTime).commit();
			}

		}
		String appLanguage;
		// Only the country "CN" selects Chinese and map_state 0; every other country selects
		// English and 1.
		if(info.getCountry().equals(inChina)){
			appLanguage="zh";
			DalratorConfSetting.map_state=0;
		}else{
			appLanguage="en";
			DalratorConfSetting.map_state=1;
		}
		
		// Opens the "next_ui" preferences if the engine has not already opened them.
		if(SpotLiveEngine.userInfo == null)
			SpotLiveEngine.userInfo = context.getSharedPreferences(
					"next_ui", 0);
		SpotLiveEngine.userInfo.edit()
		.putString(DalratorConfSetting.appLang, appLanguage).commit();
		
	}
	
	/**
	 * The derived "result" flag is stored apart from the raw JSON, so updateSwitchStatesToNoSwitch
	 * can clear it and keep the message and app key.
	 */
	public static void saveSwitchStates2SharedP(Context context, String switchStatesJson){
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		preferences.edit().putString(switchStatesKey, switchStatesJson).commit();
		preferences.edit().putString(needSwitchOrNot, getSwitchStatesStr(switchStatesJson)).commit();
	}
	

	/**
	 * Example: saved at T and now T+200000, giving 200000-180000 = 20000 >= 0, so both tasks
	 * start; below 180000 nothing runs. The timer passes a null listener.
	 */
	static void sendGetHostRequest(Context context, HostListener hostListener) {
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		Long lastSaveTime = preferences.getLong(hostSaveTimeKey, 0);
		Long diffTime = (Long.valueOf(System.currentTimeMillis()) - lastSaveTime) - betweenTime;
		if(diffTime>=0){
			hostTask_1 = new GetCurrentHostTask(
					AppConstants.getHostUrl_1, context);
			hostTask_1.hostListener = hostListener;
			hostTask_1.execute();
			hostTask_2 = new GetCurrentHostTask(
					AppConstants.getHostUrl_2, context);
			hostTask_2.hostListener = hostListener;
			hostTask_2.execute();
		}
	}
	
	private void setEndTag(boolean end){
		this.end = end;
	}
	
	/**
	 * The dialog appears only when the flag is "01" and the stored app key differs from the
	 * engine's SecretKey.
	 */
	public static void showSwitchDialog(final Context context){
		if(getSwitchOrNot(context)){
			final String switchStatesFromSharedP=getSwitchStatesFromSharedP(context);
			if(!switchStatesFromSharedP.equals(SpotLiveEngine.SecretKey)){
				AyDialog ad = new AyDialog(context);
				ad.setListener(new AyDialog.AyDialogListener() {
					GetAppInfoTask getAppInfo;
					@Override
					public void afterClick() {
						// The listener keeps its task, so repeated clicks on one dialog start at
						// most one GetAppInfoTask.
						if (getAppInfo == null) {

							String Target_Url2 = DalratorConfSetting.GetGuodutu_URL
									+ switchStatesFromSharedP;
							getAppInfo = new GetAppInfoTask(Target_Url2,
									context, true);
							getAppInfo.execute();
						}
					}
				});
				ad.show(null,getSwitchMessage(context));
			}
		}
	}
	
	/**
	 * The first run comes after betweenTime/3 = 60000 ms, then one every 180000 ms. Each run skips
	 * the request while the engine handler has a task or the task pool is not empty.
	 */
	public static void startDalratorTimer(final Context context){
		if (dalratorTimer == null) {
			dalratorTimer = new Timer();
		}

		if (dalratorTask == null) {
			dalratorTask = new TimerTask() {
				@Override
				public void run() {
					// 在这里可以加一些过滤，如果正在下载就不可进行网络请求等
					if (!SpotLiveEngine.spotliveModelHandler.hasTask()
							&& taskPool.size() == 0) {
						sendGetHostRequest(context, null);
					}
				}
			};
		}
		dalratorTimer.schedule(dalratorTask, betweenTime/3, betweenTime);
	}
	
	/**
	 * Both are nulled because a cancelled Timer cannot schedule again; startDalratorTimer then
	 * builds new ones.
	 */
	public static void stopDalratorTimer() {
		if (dalratorTimer != null && dalratorTask != null) {
			dalratorTimer.cancel();
			dalratorTask.cancel();
			dalratorTimer = null;
			dalratorTask = null;
		}
	}
	
	public static void stopGetHostRequest(){
		MousekeTools.stopAsyncTask(hostTask_1);
		MousekeTools.stopAsyncTask(hostTask_2);
	}
	
	/**
	 * Only the flag becomes "00"; the stored switch JSON keeps its message and app key.
	 */
	public static void updateSwitchStatesToNoSwitch(Context context){
		if(preferences==null){
			preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, 0);
		}
		preferences.edit().putString(needSwitchOrNot, notNeedSwitch).commit();
	}

	
	@Override
	protected AyResponse doInBackground(String... param) {
		// Cleared before the send, so hasUpdate is false while a request is in flight.
		hasUpdate=false;
		HttpPost request = new HttpPost(requestUrl);
		Req_Get_Host getHostRequest = new Req_Get_Host();
		getHostRequest.processHttpParams(request, null);
		AyResponse result = null;
		// Lets a task that lost the race return null without contacting the server.
		if(!end){
			result = MousekeTools.sendRequest(request, context);
		}
		return result;

	}
	
	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);

		// Code 0 is success. The host comes from this task's URL: getHostUrl_1 gives ChinaHost and
		// any other URL gives OtherHost.
		if (result.getResultCode() == 0) {
			hasUpdate=true;
			String modeType = AppConstants.OtherHost;
			if (requestUrl.equals(AppConstants.getHostUrl_1)) {
				modeType = AppConstants.ChinaHost;
			}

			saveStatesJson(modeType,result.getContent());
			if (hostListener!=null) {
				if(modeType.equals(AppConstants.ChinaHost)){
					hostListener.onChinaSuccess();
				}else{
					hostListener.onOtherSuccess();
				}
				
			}
			
			// The end flags are set before stopping, so a task whose doInBackground has not
			// reached the send gives up its request.
			hostTask_1.setEndTag(true);
			hostTask_2.setEndTag(true);
			MousekeTools.stopAsyncTask(hostTask_1);
			MousekeTools.stopAsyncTask(hostTask_2);
		}else{
			// Any nonzero code reports failure, so one listener can get onFailed from one task and
			// a success from the other.
			if (hostListener != null) {
				hostListener.onFailed();
			}
		}
	}
	
	
}
