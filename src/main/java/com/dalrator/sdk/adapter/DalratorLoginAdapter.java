/*
 * Keeps the app's login state in three places: session cookie values in static fields, cookie and
 * user-info strings in the app settings handler, and saved credentials in preferences.
 * initStaticCookies parses a cookie string into the static values, and hasCookies counts the
 * session as logged in only when the connected value is "online". needLogin and hasLogin use that
 * test to set DalratorConfSetting.hasLogin, and setHttpCookies replays the values onto an
 * HttpClient. A user-info request is sent only after tagEditUserInfo arms a one-shot flag; its
 * task stores the response, or clears the session on errcode "1". loginOut and clearLoginInfo wipe
 * all of this state.
 */
package com.dalrator.sdk.adapter;

import android.content.Context;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_UserInformation;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseBoothModule;
import com.dalrator.sdk.ui.module.miaomu.MMReleaseMerchantsModule;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.sape.SapeReleaseBoothModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.module.yxbb.YXBBGrowingUpModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class DalratorLoginAdapter {

	/**
	 * One-shot flag set by tagEditUserInfo and cleared by saveUserInfo once a request starts, so
	 * each tag yields at most one user-info request.
	 */
	private static boolean hasEditUserInfo = false;
	/**
	 * Overwritten by needLogin on every call that has a non-null transaction; shared by all
	 * callers.
	 */
	public static AyModuleUpdateInterface ayModuleUpdateInterface;
	public static AyTransaction transaction;

	/**
	 * Cookie names that initStaticCookies looks up and setHttpCookies writes back out.
	 */
	public static String PHPSESSID_key = "PHPSESSID";
	public static String dalrator_isConnected_key = "AYCNX";
	public static String dalrator_credential_key = "AYSSID";

	private static final String userInformation_name = "userInformation_name";
	private static final String userInformation_domain = "userInformation_domain";

	/**
	 * Set only by initStaticCookies and nulled by clearCookies; while this is null, setHttpCookies
	 * adds nothing.
	 */
	private static String PHPSESSID_value = null;
	private static String dalrator_isConnected_value = null;
	public static String dalrator_credential_value = null;
	private static String login_lastUrl_name = "login_lastUrl_name";
	private static String login_lastUrl_domain = "login_lastUrl_domain";
	private static String cookies = null;
	/**
	 * Next access level that marks an item as needing login in needLogin.
	 */
	private static final int state_login = 1;

	public static UserInfo getUserInfoFromLocal() {
		return UserInfo.getUserInfo(getUserInfoStr());
	}

	/**
	 * After this runs, hasCookies returns false until initStaticCookies is given a new string with
	 * the connected value "online".
	 */
	public static void clearCookies() {
		VarSetting setting = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey(login_lastUrl_name,
						login_lastUrl_domain);
		if (setting != null) {
			com.dalrator.sdk.engine.SpotLiveEngine.varSettingDao.delete(setting);
		}
		setting = MousekeTools.getAppSettingHandler().readSingleSettingWithKey(
				userInformation_name, userInformation_domain);
		if (setting != null)
			com.dalrator.sdk.engine.SpotLiveEngine.varSettingDao.delete(setting);

		PHPSESSID_value = null;
		dalrator_isConnected_value = null;
		dalrator_credential_value = null;
		clearCookieStr();
		FavoriteTools.clearUserName();
	}

	public static void saveCookieStr(String cookie) {
		MousekeTools.getAppSettingHandler().writeSetting(
				"cookies_name", cookie,
				"cookies_domain");
	}

	public static void clearCookieStr() {
		MousekeTools.getAppSettingHandler().deleteSingleSetting(
				"cookies_name",
				"cookies_domain");
	}

	public static String getCookieLastSave() {
		VarSetting setting = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("cookies_name",
						"cookies_domain");
		// Null when no cookie string has been saved, or after clearCookieStr.
		return setting != null ? setting.getValue() : null;
	}

	public static String getUserInfoStr() {
		VarSetting setting = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey(userInformation_name,
						userInformation_domain);
		return setting == null ? null : setting.getValue();
	}

	/**
	 * Header map for web view requests; the magic value is trimmed, and the other values are
	 * passed as stored.
	 */
	public static Map getWebViewHeaders() {
		Map map = new HashMap();
		map.put("Aymagic", DalratorConfSetting.AYMAGICKEYVALUE.trim());
		map.put("Aysecret", SpotLiveEngine.SecretKey);
		map.put(DalratorConfSetting.LANG_key, DalratorConfSetting.LANG_value);
		map.put("Aydevkey", SpotLiveEngine.deviceImei);
		map.put("Accept-Encoding", "gzip");
		return map;
	}

	/**
	 * Returns true only when the user must log in: a transaction is given, the connected cookie is
	 * not "online", and either forceLogin is set, the item's next access level is 1, or no item is
	 * found. Example: item with next level 2 and forceLogin false gives hasLogin false and returns
	 * false. A null transaction returns false and leaves hasLogin unchanged.
	 */
	public static boolean needLogin(AyTransaction tran,
			AyModuleUpdateInterface up, boolean forceLogin) {
		boolean rt = false;

		if (tran != null) {

			DalratorLoginAdapter.transaction = tran;
			ayModuleUpdateInterface = up;

			Item item = MousekeTools.getItemFromItemId(
					tran.getTransactionId(), tran.getParentId());

			// Falls back to the item selected in search when the transaction ids match no stored
			// item.
			if (item == null) {
				item = SearchModule.selectItem;
			}

			// With forceLogin the try block runs even when item is null, and the forceLogin branch
			// never dereferences item.
			if (item != null || forceLogin) {

				try {
					if (forceLogin) {
						if (hasCookies()) {
							DalratorConfSetting.hasLogin = true;
						} else {
							DalratorConfSetting.hasLogin = false;
							rt = true;
						}
					} else if (item.getNext_access_level() != null
							&& item.getNext_access_level() == state_login) {
						if (hasCookies()) {
							DalratorConfSetting.hasLogin = true;
						} else {
							DalratorConfSetting.hasLogin = false;
							rt = true;
						}
					} else {
						DalratorConfSetting.hasLogin = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					DalratorConfSetting.hasLogin = false;
				}

			} else {
				// No item found and no force: login is needed exactly when the session cookie is
				// missing.
				if (hasCookies()) {
					DalratorConfSetting.hasLogin = true;
				} else {
					DalratorConfSetting.hasLogin = false;
					rt = true;
				}
			}

		}

		return rt;
	}

	/**
	 * Same cookie test as needLogin without any item check; it also updates
	 * DalratorConfSetting.hasLogin as a side effect.
	 */
	public static boolean hasLogin() {
		boolean rt = true;
		if (hasCookies()) {
			DalratorConfSetting.hasLogin = true;
		} else {
			DalratorConfSetting.hasLogin = false;
			rt = false;
		}
		return rt;
	}

	/**
	 * PreferenceUtil must be initialised with a context before writing; loginAgainByLoginInfo
	 * reads these two keys back.
	 */
	public static void saveLoginInfo(Context context, String userName,
			String passWord) {
		com.dalrator.sdk.tools.PreferenceUtil.init(context);
		com.dalrator.sdk.tools.PreferenceUtil.commitString("login_userName",
				userName);
		com.dalrator.sdk.tools.PreferenceUtil.commitString("login_passWord",
				passWord);
	}

	/**
	 * Writes empty strings rather than deleting the keys, so loginAgainByLoginInfo reads "" and
	 * skips the re-login.
	 */
	private static void clearLoginInfo(Context context) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("login_userName", "");
		PreferenceUtil.commitString("login_passWord", "");
		clearCookies();
	}

	/**
	 * Re-logs in only when both saved values are non-empty. On success the flag is tagged first,
	 * so the following saveUserInfo call actually sends its request.
	 */
	public static void loginAgainByLoginInfo(final Context context) {
		com.dalrator.sdk.tools.PreferenceUtil.init(context);
		String userName = com.dalrator.sdk.tools.PreferenceUtil.getString(
				"login_userName", "");
		String passWord = com.dalrator.sdk.tools.PreferenceUtil.getString(
				"login_passWord", "");
		if (!userName.equals("") && !"".equals(passWord)) {
			final TelLoginTask task = new TelLoginTask(userName, passWord,
					null, context, null, new LoginInterface() {
						@Override
						public void loginSuccess() {
							DalratorLoginAdapter.tagEditUserInfo();
							saveUserInfo(context, null);
						}

						@Override
						public void loginUnSuccess() {
						}
					}, null);
			task.executeLast(System.currentTimeMillis() + "loginAgain");
		}
	}

	/**
	 * Sends the logout request first with no dialog, then resets module flags and data, clears
	 * credentials and cookies, and tags user info so the next saveUserInfo fetches afresh.
	 */
	public static void loginOut(final Context context) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Logout_URL, null);
		task.hideDialog(true);
		long ct = System.currentTimeMillis();
		task.executeFirst(ct + "logout");
		DalratorConfSetting.switchUserInfo = true;
		SuyunOrderListModule.Just_submit_an_order = true;
		YXBBGrowingUpModule.switchUserInfo = true;
		YXBBGrowingUpModule.clearMySelfProductId(context);
		MMReleaseMerchantsModule.clearMMMerchantsInfo(context);
		LazyBossReleaseBoothModule.clearLazyBossBoothsInfo(context);
		SapeReleaseBoothModule.clearSapeBoothsInfo(context);
		
		clearLoginInfo(context);
		tagEditUserInfo();

		try {
			// Only a UIViewAcitivity context has a module layout; any other context throws
			// ClassCastException, which the empty catch absorbs, leaving logout done without a UI
			// change.
			SpotliveModule moduleLayout = ((UIViewAcitivity) context)
					.getModuleLayout();
			if (moduleLayout != null)
				moduleLayout.showLoginUi();
		} catch (Exception e) {
		}
	}

	public static void saveUserInfo(Context context,
			GetUserInfoInterface userInfoInterface) {
		saveUserInfo(null, context, userInfoInterface, true);
	}

	public static void saveUserInfo(Context context,
			GetUserInfoInterface userInfoInterface, boolean showDialog) {
		saveUserInfo(null, context, userInfoInterface, showDialog);
	}

	/**
	 * A null url falls back to CR_UserInfo_URL. Nothing is sent unless the flag is armed. The flag
	 * is cleared right after the task starts, so later calls do nothing until tagEditUserInfo runs
	 * again.
	 */
	private static void saveUserInfo(String url, Context context,
			GetUserInfoInterface userInfoInterface, boolean showDialog) {
		if (url == null) {
			url = DalratorConfSetting.CR_UserInfo_URL;
		}
		if (hasEditUserInfo) {
			GetUserInformation getUserInformation = new GetUserInformation(url,
					context, userInfoInterface);
			// hideDialog takes the inverse of showDialog.
			getUserInformation.hideDialog(!showDialog);
			getUserInformation.setTag(System.currentTimeMillis() + "userinfo");
			getUserInformation.executeFirst();
			hasEditUserInfo = false;
		}
	}

	public static void tagEditUserInfo() {
		hasEditUserInfo = true;
	}

	public static void saveUserInfoStr(String userInfo) {
		MousekeTools.getAppSettingHandler().writeSetting(userInformation_name,
				userInfo, userInformation_domain);
	}

	/**
	 * Replaces the client's cookie store with a new empty one and adds the three session cookies
	 * for the given domain with path "/". The credential and connected values may be null if they
	 * were absent from the parsed string.
	 */
	public static void setHttpCookies(DefaultHttpClient client,
			String savedYahooDomain) {
		if (client == null || PHPSESSID_value == null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// Cookies expire 100 days from the current time.
		c.add(Calendar.DAY_OF_YEAR, 100);
		Date d = c.getTime();
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		client.setCookieStore(new BasicCookieStore());
		BasicClientCookie PHPSESSID_cookie = new BasicClientCookie(
				PHPSESSID_key, PHPSESSID_value);
		PHPSESSID_cookie.setDomain(savedYahooDomain);
		PHPSESSID_cookie.setExpiryDate(d);
		PHPSESSID_cookie.setPath("/");
		client.getCookieStore().addCookie(PHPSESSID_cookie);

		BasicClientCookie dalrator_credential_cookie = new BasicClientCookie(
				dalrator_credential_key, dalrator_credential_value);
		dalrator_credential_cookie.setDomain(savedYahooDomain);
		dalrator_credential_cookie.setExpiryDate(d);
		dalrator_credential_cookie.setPath("/");
		client.getCookieStore().addCookie(dalrator_credential_cookie);

		BasicClientCookie dalrator_isConnected_cookie = new BasicClientCookie(
				dalrator_isConnected_key, dalrator_isConnected_value);
		dalrator_isConnected_cookie.setDomain(savedYahooDomain);
		dalrator_isConnected_cookie.setExpiryDate(d);
		dalrator_isConnected_cookie.setPath("/");
		client.getCookieStore().addCookie(dalrator_isConnected_cookie);
	}

	/**
	 * Splits on ";" and then on "=", keeping only pieces with exactly one "=". Example:
	 * "PHPSESSID=abc; AYCNX=online; x" gives PHPSESSID_value "abc", connected "online" and
	 * credential null. A value that itself contains "=" is dropped, and a null argument leaves all
	 * fields unchanged.
	 */
	public static void initStaticCookies(String cookiesStr) {
		if (cookiesStr != null) {
			cookiesStr = cookiesStr.trim();
			String[] args = cookiesStr.split(";");
			Map<String, String> result = new HashMap<String, String>();
			for (String arg : args) {
				String[] subArg = arg.split("=");
				if (subArg.length != 2) {
					continue;
				}
				result.put(subArg[0].trim(), subArg[1].trim());
			}

			PHPSESSID_value = result.get(PHPSESSID_key);
			dalrator_isConnected_value = result.get(dalrator_isConnected_key);
			dalrator_credential_value = result.get(dalrator_credential_key);
		}
	}

	/**
	 * Case-sensitive match on "online"; a null or any other value counts as logged out.
	 */
	private static boolean hasCookies() {
		if (dalrator_isConnected_value == null
				|| dalrator_isConnected_value.equals("online") == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Background task that posts to its url with the user-information request parameters and
	 * handles the reply on the UI thread.
	 */
	private static class GetUserInformation extends BaseTask {
		String url;
		Context context;
		GetUserInfoInterface userInfoInterface;

		public GetUserInformation(String url, Context context,
				GetUserInfoInterface userInfoInterface) {
			super(context);
			this.url = url;
			this.context = context;
			this.userInfoInterface = userInfoInterface;
		}

		@Override
		protected AyResponse doInBackground(String... params) {
			HttpPost httpRequest = new HttpPost(url);
			new Req_UserInformation().processHttpParams(httpRequest, null);
			AyResponse response = MousekeTools
					.sendRequest(httpRequest, context);
			return response;
		}

		@Override
		protected void onPostExecute(AyResponse result) {
			super.onPostExecute(result);
			String content = result.getContent();
			// Result code 0 stores the raw content as the user info string that
			// getUserInfoFromLocal later parses.
			if (result.getResultCode() == 0) {
				DalratorLoginAdapter.saveUserInfoStr(content);
				FavoriteTools.setUserName();
				if (userInfoInterface != null) {
					userInfoInterface.afterGetUserInfo(content);
				}
			} else {
				// Only errcode "1" clears the session and shows the login UI. Non-JSON content, a
				// missing errcode or a non-UIViewAcitivity context all throw, and the exception is
				// only printed.
				try {
					JSONObject jsonobject = new JSONObject(content);
					String errcode = jsonobject.getString("errcode");
					if (errcode.equals("1")) {
						DalratorLoginAdapter.clearCookies();
						((UIViewAcitivity) context).getModuleLayout()
								.showLoginUi();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
