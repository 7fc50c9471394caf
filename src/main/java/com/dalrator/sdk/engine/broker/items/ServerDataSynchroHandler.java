package com.dalrator.sdk.engine.broker.items;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Read_SyncStatus;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.event.DalratorEvent;
import com.dalrator.sdk.system.event.DalratorEventListener;
import com.dalrator.sdk.tools.JsonParser;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads a whole level from the server (for a macro level, marked so by the transaction or by its
 * stored item, its children's items too), stores it in place of the stored one and tells the
 * listeners of stored levels.
 */
public class ServerDataSynchroHandler {

	/** True while a level is being read. */
	public static boolean isRequesting = false;

	public static void syncLevel(AyTransaction transaction, Context context) {
		SyncParametersClass sync = new SyncParametersClass();
		sync.operation = transaction.getOperation();
		sync.nextLevelParentId = transaction.getTransactionId() + "";
		sync.offsetId = 0L;
		sync.modifyTime = "0";
		Item level = MousekeTools.getItemWithTransaction(transaction);
		boolean macro = "1".equals(transaction.getUseAsMacro()) || level != null && "1".equals(level.getUseAsMacro());
		sync.deepness = macro ? 2 : 1;
		sync.dumpAll = true;
		sync.ayforce = false;
		sync.useAsMacro = macro ? "1" : "0";
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl);
		new Req_Read_SyncStatus(sync).processHttpParams(post, transaction.getTransactionId());
		isRequesting = true;
		AyResponse response;
		try {
			response = MousekeTools.sendRequest(post, context);
		} finally {
			isRequesting = false;
		}
		boolean saved = response.getResultCode() == 0;
		if (saved) {
			List items = JsonParser.getNoteList(response.getContent(), 0);
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				if (item.getParentId() == null)
					item.setParentId(transaction.getTransactionId());
			}
			SpotLiveEngine.spotliveModelHandler.storeItems(items, transaction.getTransactionId());
		}
		notifyLevelStored(context, transaction.getTransactionId(), saved);
	}

	/** Tells the listeners that the level's items were stored, or could not be read. */
	public static void notifyLevelStored(Context context, Long levelId, boolean saved) {
		DalratorEvent event = new DalratorEvent(levelId, saved ? DalratorEvent._OPCODE_DATA_SAVE_OVER_
				: DalratorEvent._OPCODE_FAILURE_LOAD_, levelId);
		Intent intent = new Intent(DalratorEventListener._EVENT_NEW_DATA_RECEIVED_);
		intent.putExtra(DalratorEvent._INTENT_EVENT_KEY_, event.toJSON());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
