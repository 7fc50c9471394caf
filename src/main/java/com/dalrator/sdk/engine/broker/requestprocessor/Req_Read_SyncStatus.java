/*
 * Turns a SyncParametersClass into form fields for a level read; ServerDataSynchroHandler fills it
 * and calls processHttpParams with the level id, which adds transactionId after these fields.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.engine.broker.items.SyncParametersClass;

import java.util.List;

/**
 * Asks serverUrl_isupdate for the items of a level, as the sync parameters describe.
 */
public class Req_Read_SyncStatus extends Req_DefaultHeader {

	private SyncParametersClass sync;

	public Req_Read_SyncStatus(SyncParametersClass sync) {
		this.sync = sync;
	}

	@Override
	protected void addParams(List params) {
		put(params, "operation", sync.operation);
		// nextLevelParentId goes out under the name parentId.
		put(params, "parentId", sync.nextLevelParentId);
		put(params, "offsetId", sync.offsetId);
		put(params, "modifyTime", sync.modifyTime);
		put(params, "deepness", sync.deepness);
		put(params, "dumpAll", sync.dumpAll);
		put(params, "ayforce", sync.ayforce);
		put(params, "useAsMacro", sync.useAsMacro);
	}
}
