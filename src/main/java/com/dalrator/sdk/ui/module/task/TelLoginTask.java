/*
 * Logs in with a phone number plus a password or an SMS code. doInBackground posts them to the
 * CR_Login_With_SmsOrPsd URL through Req_Tel_Login, and onPostExecute applies the outcome on the
 * UI thread. When the response result code is 0, the body's "result" field decides the branch: 0
 * saves the credentials, sets the static login flags and notifies the listeners; 1 and 2 show
 * toasts; any other value shows a failure toast and clears the stored cookie string. Any other
 * response result code shows a dialog for the known "err" codes and clears the cookie string.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.widget.Toast;

import com.dalrator.apps.main.GetuiBaseReceiver;
import com.dalrator.sdk.adapter.DalratorClientDevice;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Tel_Login;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.AyDialog;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class TelLoginTask extends BaseTask {
	
	GetUserInfoInterface infoInterface;
	LoginInterface loginInterface;
	String phone, passWord, loginUrl, smsCode;
	SpotliveModule.ClearSmsLoginUiListener clearSmsLoginUiListener;
	
	/**
	 * ok (0) is compared both with the response's result code and with the body's "result" field;
	 * bad_code and expired are only body values.
	 */
	private static final int ok = 0;
	private static final int bad_code = 1;
	private static final int expired = 2;
	
	boolean isRequesting = false;
	
	/**
	 * Maps the two known server error codes to text resources and returns null for any other code,
	 * which showErrDialog treats as nothing to show.
	 */
	private String getMsgWithErrCode(int err) {
    	String ret = null;
    	switch (err) {
    	case 40170:
    		ret = MousekeTools.getTextFromResId(context, "not_register");
    		break;
    	case 40171:
    		ret = MousekeTools.getTextFromResId(context, "psd_error");
    		break;
    	default:
    		break;
    	}
		return ret;
	}
	    
    private void showErrDialog(String content) {
    	try {
			// Any exception, such as content that is not JSON, is printed and no dialog appears. A
			// body without "err" also shows nothing.
			JSONObject json = new JSONObject(content);
			if(json.has("err")) {
				int err = json.getInt("err");
				String msg = getMsgWithErrCode(err);
				if(msg != null && !msg.equals("")) {
					AyDialog.showSimpleMsgOnlyOk(context, msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
	
	public TelLoginTask(String p, String pas, String smsCode, Context c, GetUserInfoInterface infoinf, LoginInterface loginInf, SpotliveModule.ClearSmsLoginUiListener listener) {
		super(c);
		phone = p;
		passWord = pas;
		context = c;
		this.smsCode = smsCode;
		infoInterface = infoinf;
		clearSmsLoginUiListener = listener;
 		loginInterface = loginInf;
	}

	@Override
	protected AyResponse doInBackground(String... arg0) {
		// tagEditUserInfo is called here, before the request, and again on success just before
		// saveUserInfo.
		DalratorLoginAdapter.tagEditUserInfo();
		loginUrl = DalratorConfSetting.CR_Login_With_SmsOrPsd;
		HttpPost post = new HttpPost(loginUrl);
		Req_Tel_Login loginProcessor = new Req_Tel_Login(phone, passWord, smsCode);
		loginProcessor.processHttpParams(post, null);
		return MousekeTools.sendRequest(post, context);
	}
	
	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		isRequesting = false;
		if(result.getResultCode() == ok) {
			String content = result.getContent();
			try {
				JSONObject json = new JSONObject(content);
				// A body without an integer "result" throws here. The catch only prints it, so the
				// user sees no message and the cookie string is not cleared.
				int checkErrCode = json.getInt("result");
				switch(checkErrCode) {
					case ok:
						// Stores the phone and password given to the constructor before the flags
						// are set and the listeners run.
						DalratorLoginAdapter.saveLoginInfo(context, phone, passWord);
						UserInfoModule.isLogining = false;
						DalratorConfSetting.hasLogin = true;
						if (loginInterface != null) {
							loginInterface.loginSuccess();
						}
						if (infoInterface != null) {
							DalratorLoginAdapter.tagEditUserInfo();
							DalratorLoginAdapter.saveUserInfo(context, infoInterface);
						}
						if (clearSmsLoginUiListener != null) {
							clearSmsLoginUiListener.clear();
						}
						// Device information is only sent when the push receiver returns a
						// non-null client id.
						String token = GetuiBaseReceiver.getClientId(context);
						if (token != null) {
							DalratorClientDevice.sendDeviceInformationToServer(context, token);							
						}
						break;
					case bad_code:
						String badCode = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._code_no_match_"));
						Toast.makeText(context, badCode, Toast.LENGTH_LONG).show();
						break;
					case expired:
						String codeExpired = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._code_has_expired_"));
						Toast.makeText(context, codeExpired, Toast.LENGTH_LONG).show();
						break;
					default:
						String loginFailed = MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._login_failed_"));
						Toast.makeText(context, loginFailed, Toast.LENGTH_SHORT).show();
						// Only this branch and a non-zero response code clear the cookie string;
						// bad_code and expired keep it.
						DalratorLoginAdapter.clearCookieStr();
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showErrDialog(result.getContent());
			DalratorLoginAdapter.clearCookieStr();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
