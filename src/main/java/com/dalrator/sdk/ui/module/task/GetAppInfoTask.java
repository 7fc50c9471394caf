package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Load_Setting;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.ui.module.SwitchViewModule;
import com.dalrator.sdk.ui.view.AyDialog;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads the settings of another app from its info URL (a scanned code, a chosen country or the
 * host switch), hands its name, description, key, id and modify time to SwitchViewModule and
 * opens that screen, where the user confirms the switch.
 */
public class GetAppInfoTask extends BaseTask {

	private String url;
	private boolean fromDownloadModule;

	public GetAppInfoTask(String url, Context context) {
		this(url, context, false);
	}

	public GetAppInfoTask(String url, Context context, boolean fromDownloadModule) {
		super(context);
		this.url = url;
		this.fromDownloadModule = fromDownloadModule;
	}

	/**
	 * For scanned text that is no app URL: asks whether to open it as a web link.
	 */
	public static void showLinkWebUrlDialog(final String text, final Context context) {
		AyDialog ad = new AyDialog(context);
		ad.setListener(new AyDialog.AyDialogListener() {
			@Override
			public void afterClick() {
				MousekeTools.linkWeb(context, text);
			}
		});
		ad.show(null, text);
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost request = new HttpPost(url);
		new Req_Load_Setting().processHttpParams(request, null);
		return MousekeTools.sendRequest(request, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if (result == null || result.getResultCode() != 0) {
			return;
		}
		ServerDataFromQrcode serverData = JsonParser.getDataFromQrcode(result.getContent());
		if (serverData == null) {
			return;
		}
		SwitchViewModule.name = serverData.getServer_name();
		SwitchViewModule.description = serverData.getDescription();
		SwitchViewModule.modifyTime = serverData.getModify_time();
		SwitchViewModule.dalratorSecretKey = serverData.getSecretKey();
		SwitchViewModule.appID = serverData.getApp_id();
		SwitchViewModule.guodutu_url = url;
		SwitchViewModule.setFromDownloadModule(fromDownloadModule);
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SWITCHING, "", null,
				SpotLiveEngine.userInfo, context);
	}
}
