/*
 * Both the request and the store happen inside doInBackground, on the worker thread. By the time
 * BaseTask.onPostExecute hands the reply to the listeners, the items are already saved.
 * SyncNextItemsTask fixes the depth at 1.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.items.SyncParametersClass;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Read_SyncStatus;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads the whole level under an item (serverUrl, as ServerDataSynchroHandler.readLevel), deepness
 * levels deep, and stores its items before the listener runs, so the listener can read them with
 * MousekeTools.getShowItems.
 */
public class SyncNextLevelTask extends BaseTask {

	private Item item;
	private int deepness;

	public SyncNextLevelTask(Context context, Item item, int deepness) {
		super(context);
		this.item = item;
		this.deepness = deepness;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl);
		SyncParametersClass sync = new SyncParametersClass();
		sync.ayforce = false;
		sync.deepness = deepness;
		// dumpAll with modifyTime "0" and offset 0 asks for the whole level from its start.
		// LoadMoreDataTask, by contrast, reads only the page after maxId.
		sync.dumpAll = true;
		sync.modifyTime = "0";
		sync.nextLevelParentId = item.getItemId() + "";
		sync.offsetId = 0L;
		sync.operation = 1;
		sync.useAsMacro = "0";
		// The item's own id is both the parent whose level is read and the id given to
		// processHttpParams.
		new Req_Read_SyncStatus(sync).processHttpParams(post, item.getItemId());
		AyResponse response = MousekeTools.sendRequest(post, context);
		// A failed or missing reply stores nothing but is still returned, so the listener's
		// onFailed runs.
		if (response != null && response.getResultCode() == 0) {
			MousekeTools.saveDateToDB(new AyTransaction(item.getItemId(), item.getParentId()),
					response.getContent(), item.getType(), false);
		}
		return response;
	}
}
