/*
 * Uploads a list of files plus the postMap given to the constructor by POST, returning the
 * AyResponse from MousekeTools.sendUploadFileRequest. onPostExecute calls the listener's onSuccess
 * with the body for result code 0 and onFailed for any other code. It does nothing when no
 * listener is set.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_UploadFile;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class UploadFilesAndMapTask extends BaseTask {
	
	List uploadFiles;
	Map postMap;
	
	SubsidyUploadListener uploadListener;
	
	String currentUrl;

	public UploadFilesAndMapTask(Context c, List upfiles, Map postM) {
		super(c);
		this.uploadFiles = upfiles;
		this.postMap = postM;
	}

	@Override
	protected AyResponse doInBackground(String... arg0) {
		String url = DalratorConfSetting.CR_Subsidy_Upload_File;
		// currentUrl is read on the background thread, so setCurrentUrl must run before execute()
		// to replace the CR_Subsidy_Upload_File default.
		if(currentUrl != null) {
			url = currentUrl;
		}
		HttpPost post = new HttpPost(url);
		Req_UploadFile processor = new Req_UploadFile();
		processor.processHttpParams(post, null);
		return MousekeTools.sendUploadFileRequest(post, uploadFiles, postMap);
	}
	
	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if(result.getResultCode() == 0) {
			if(uploadListener != null)uploadListener.onSuccess(result.getContent());
		} else {
			if(uploadListener != null)uploadListener.onFailed();
		}
	}
	
	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}
	
	public void setUploadListener(SubsidyUploadListener l) {
		this.uploadListener = l;
	}
	
	public interface SubsidyUploadListener {
		public void onSuccess(String content);
		public void onFailed();
	}

}
