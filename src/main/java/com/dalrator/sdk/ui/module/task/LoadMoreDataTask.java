/*
 * The full constructor takes every value as given. The transaction constructor leaves type, change
 * date and offset empty, then fills them from the locally stored level and its items.
 * doInBackground posts a sync read built from these fields. onPostExecute stores the reply only
 * when it succeeded, and then calls afterLoadMoreData whether or not it did.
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
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads the next items of a level after the last one shown (operation 2, from offset maxId), as
 * UpdateNewDataTask reads the newest ones, stores them and calls afterLoadMoreData.
 */
public class LoadMoreDataTask extends BaseTask {

	private String type;
	/**
	 * Item id after which the server continues. It stays null when nothing of the level is stored
	 * locally.
	 */
	private Long maxId;
	private Long transactionId;
	private Long parentId;
	private String childChangedDate;
	private UpdateAndLoadMoreInterface updateAndLoadMoreInterface;

	public LoadMoreDataTask(String type, Long maxId, UpdateAndLoadMoreInterface ul,
			Context context, Long transactionId, Long parentId, String childChangedDate) {
		super(context);
		this.type = type;
		this.maxId = maxId;
		this.transactionId = transactionId;
		this.parentId = parentId;
		this.childChangedDate = childChangedDate;
		updateAndLoadMoreInterface = ul;
		// Runs without the progress dialog.
		hideDialog(true);
	}

	/**
	 * Continues after the last stored item of the transaction's level.
	 */
	public LoadMoreDataTask(AyTransaction transaction, Context context, UpdateAndLoadMoreInterface ul) {
		// Starts with type "" and no offset. The lines below replace these only when the store has
		// the level or its items.
		this("", null, ul, context, transaction.getTransactionId(), transaction.getParentId(), null);
		Item level = MousekeTools.getItemFromItemId(transactionId, parentId);
		if (level != null) {
			type = level.getType();
			childChangedDate = level.getChildChangedDate();
		}
		// The offset is the id of the last item this query returns.
		List items = MousekeTools.getShowItems(transactionId, 0, 1);
		if (items != null && items.size() > 0) {
			maxId = ((Item) items.get(items.size() - 1)).getItemId();
		}
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl_isupdate);
		SyncParametersClass sync = new SyncParametersClass();
		sync.ayforce = false;
		sync.deepness = 0;
		sync.dumpAll = false;
		// With no known change date, "0" is sent.
		sync.modifyTime = childChangedDate == null ? "0" : childChangedDate;
		// The level to read under is the transaction id, sent as text.
		sync.nextLevelParentId = transactionId + "";
		sync.offsetId = maxId;
		sync.operation = 2;
		sync.useAsMacro = "0";
		new Req_Read_SyncStatus(sync).processHttpParams(post, transactionId);
		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse response) {
		super.onPostExecute(response);
		if (response != null && response.getResultCode() == 0) {
			// Stored only on result code 0. The listener below runs in every case, including a
			// null reply.
			MousekeTools.saveDateToDB(new AyTransaction(transactionId, parentId),
					response.getContent(), type, false);
		}
		updateAndLoadMoreInterface.afterLoadMoreData();
	}
}
