package com.dalrator.sdk.ui.module.userinfo.functions.audit;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.List;
import java.util.Map;

/**
 * Uploads the audit (member application) form with its pictures to CR_Audit. The listener gets
 * the reply only when the result code is 0.
 */
public class AuditTask extends UploadFilesAndMapTask {

	public interface AuditSuccessListener {
		void afterUpdateSuccess(String json);
	}

	/**
	 * @param uploadFiles the pictures, or null to send the form alone
	 */
	public AuditTask(List uploadFiles, Map postMap, Context context) {
		super(context, uploadFiles, postMap);
		setCurrentUrl(DalratorConfSetting.CR_Audit);
	}

	public void setListener(final AuditSuccessListener listener) {
		setUploadListener(new SubsidyUploadListener() {
			public void onSuccess(String content) {
				listener.afterUpdateSuccess(content);
			}

			public void onFailed() {
			}
		});
	}
}
