/*
 * Reads new entries from the serverUrl_isupdate endpoint, sending maxId as the offset under
 * transactionId. The raw reply then goes to MousekeTools.saveDateToDB with an AyTransaction of
 * transactionId and parentId, and afterUpdateData is called on the listener. The reply is saved
 * and the listener called whatever the response's result code.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.items.SyncParametersClass;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Read_SyncStatus;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;

import org.apache.http.client.methods.HttpPost;

public class UpdateNewDataTask extends BaseTask {

	private String type;

	private Long maxId;

	private Long transactionId;

	private AyTransaction transaction;

	UpdateAndLoadMoreInterface updateAndLoadMoreInterface;

	private Long parentId;

	public UpdateNewDataTask(String type, Long maxId,
			UpdateAndLoadMoreInterface ul, Context context, Long transactionId, Long parentId, String key) {
		super(context);
		this.type = type;
		this.maxId = maxId;
		this.context = context;
		this.transactionId = transactionId;
		updateAndLoadMoreInterface = ul;
		this.parentId = parentId;
		hideDialog(true);
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl_isupdate);
		SyncParametersClass sync = new SyncParametersClass();
		sync.ayforce = false;
		sync.deepness = 0;
		sync.dumpAll = false;
		sync.modifyTime = "0";
		// String concatenation turns a null transactionId into the text "null" rather than
		// throwing.
		sync.nextLevelParentId = transactionId + "";
		sync.offsetId = maxId;
		sync.operation = 1;
		sync.useAsMacro = "0";
		Req_Read_SyncStatus updateProcessor = new Req_Read_SyncStatus(sync);
		updateProcessor.processHttpParams(post, transactionId);

		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse response) {
		super.onPostExecute(response);
		String content = response.getContent();
		transaction = new AyTransaction(transactionId, parentId);

		boolean rightAway = false;
		MousekeTools.saveDateToDB(transaction, content, type, rightAway);
		// The listener is called after the save, and a null listener throws here.
		updateAndLoadMoreInterface.afterUpdateData();
	}

}
