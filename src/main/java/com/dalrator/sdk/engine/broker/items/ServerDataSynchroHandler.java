package com.dalrator.sdk.engine.broker.items;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Read_SyncStatus;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.JsonParser;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads a whole level from the server: its items, and for a macro level their children too.
 */
public class ServerDataSynchroHandler {

	/** True while a level is being read. */
	public static boolean isRequesting = false;

	/**
	 * Asks the server for the level and returns its items (an empty list when the answer has
	 * none), or null when no answer came.
	 */
	public static List readLevel(AyTransaction transaction, Context context) {
		SyncParametersClass sync = new SyncParametersClass();
		sync.operation = transaction.getOperation();
		sync.nextLevelParentId = transaction.getTransactionId() + "";
		sync.offsetId = 0L;
		sync.modifyTime = "0";
		boolean macro = "1".equals(transaction.getUseAsMacro());
		sync.deepness = macro ? 2 : 1;
		sync.dumpAll = true;
		sync.ayforce = false;
		sync.useAsMacro = macro ? "1" : "0";
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl);
		new Req_Read_SyncStatus(sync).processHttpParams(post, transaction.getTransactionId());
		isRequesting = true;
		try {
			AyResponse response = MousekeTools.sendRequest(post, context);
			if (response.getResultCode() != 0)
				return null;
			return JsonParser.getNoteList(response.getContent(), 0);
		} finally {
			isRequesting = false;
		}
	}
}
