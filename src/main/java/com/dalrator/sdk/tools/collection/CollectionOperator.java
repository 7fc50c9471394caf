package com.dalrator.sdk.tools.collection;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the logged-in user's collections (values the user keeps on the server, see
 * ShunfengcheCollection): a read posts {"operation":"read"}, a write {"operation":...,
 * "data":[collections]}; the server answers the user's collections as a JSON array.
 */
public class CollectionOperator {
	public static final String OPERATION_READ = "read";

	/** The server's answer as text, or the failure. */
	public interface CollectionResultListener {
		void onSuccess(String response);

		void onFailed(String result);
	}

	/** The user's favorites (DalratorCollection), or null when they can't be read. */
	public interface CollectionSyncListener {
		void handleCollection(Object collections);
	}

	private final Context context;
	private boolean hideDialog = false;

	public CollectionOperator(Context context) {
		this.context = context;
	}

	public void hideDialog(boolean hide) {
		hideDialog = hide;
	}

	public void getResponse(Context context, final CollectionResultListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("operation", OPERATION_READ);
		} catch (JSONException e) {
		}
		post(context, DalratorConfSetting.CR_collection_read_value, body, listener);
	}

	public void getResponse(Context context, final CollectionSyncListener listener) {
		getResponse(context, new CollectionResultListener() {
			@Override
			public void onSuccess(String response) {
				listener.handleCollection(DalratorCollection.getFavorites(ShunfengcheCollection
						.getShunfengcheCollections(response)));
			}

			@Override
			public void onFailed(String result) {
				listener.handleCollection(null);
			}
		});
	}

	/** entity: ShunfengcheCollection.getEntity of the collections to write. */
	public void sendRequest(String entity, String operation, CollectionResultListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("operation", operation);
			body.put("data", new JSONArray(entity));
		} catch (JSONException e) {
			listener.onFailed(e.toString());
			return;
		}
		post(context, DalratorConfSetting.CR_collection_write_value, body, listener);
	}

	private void post(Context context, String path, JSONObject body, final CollectionResultListener listener) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.fixedUrl + path, body);
		task.hideDialog(hideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String content) {
				listener.onSuccess(content);
			}

			@Override
			public void onFailed(String content) {
				listener.onFailed(content);
			}
		});
		task.executeFirst();
	}
}
