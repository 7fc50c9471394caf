package com.dalrator.sdk.ui.module.userinfo.functions.audit;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_UploadFile;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Uploads the audit (member application) form with its pictures to CR_Audit. The listener gets
 * the reply only when the result code is 0.
 */
public class AuditTask extends BaseTask {

	private List uploadFiles;
	private Map postMap;
	private AuditSuccessListener listener;

	public interface AuditSuccessListener {
		void afterUpdateSuccess(String json);
	}

	/**
	 * @param uploadFiles the pictures, or null to send the form alone
	 */
	public AuditTask(List uploadFiles, Map postMap, Context context) {
		super(context);
		this.uploadFiles = uploadFiles == null ? new ArrayList() : uploadFiles;
		this.postMap = postMap;
	}

	public void setListener(AuditSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.CR_Audit);
		new Req_UploadFile().processHttpParams(post, null);
		return MousekeTools.sendUploadFileRequest(post, uploadFiles, postMap);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if (result != null && result.getResultCode() == 0 && listener != null) {
			listener.afterUpdateSuccess(result.getContent());
		}
	}
}
