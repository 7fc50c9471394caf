package com.dalrator.sdk.ui.module.merchants;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothSyncListViewModule;
import com.dalrator.sdk.ui.module.lazyboss.SimpleBoothItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booths searched by keys (list layout 92): over the booth list, a row of the keys the app's
 * settings give (threeLevelKeyArray_1, a JSON array of key names or of objects with a "name");
 * choosing one searches the booths for it, choosing it again shows the level's own search. A
 * tapped booth opens its page.
 */
public class MerchantsSearchByKeys extends BaseBoothSyncListViewModule {
	public static String threeLevelKeyArray_1;
	String chosenKey;

	public MerchantsSearchByKeys(Context context) {
		super(context);
	}

	/** The first-level keys of the settings' key array. */
	static List getKeys(String keyArray) {
		List keys = new ArrayList();
		try {
			JSONArray array = new JSONArray(keyArray);
			for (int i = 0; i < array.length(); i++) {
				Object key = array.get(i);
				keys.add(key instanceof JSONObject ? ((JSONObject) key).optString("name") : key.toString());
			}
		} catch (Exception e) {
		}
		return keys;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		SimpleBoothItemAdapter adapter = new SimpleBoothItemAdapter(context);
		adapter.setTabBarListener(new BaseBoothListViewAdapter.BoothClickListener() {
			public void onBoothClick(Merchants booth) {
				Merchants.showQipeiBoothDetails(context, booth);
			}
		});
		setListAdapter(adapter);
		showKeys();
		getBooths(false, null);
	}

	final void showKeys() {
		List keys = getKeys(threeLevelKeyArray_1);
		headLayout.removeAllViews();
		headLayout.setVisibility(keys.size() == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < keys.size(); i++) {
			final String key = (String) keys.get(i);
			View item = View.inflate(context, ResourceIndex.getResourceId("R.layout.merchants_search_by_key_head_item"), null);
			TextView name = (TextView) item.findViewById(ResourceIndex.getResourceId("R.id.search_by_key_item_name"));
			name.setText(key);
			name.setTextColor(key.equals(chosenKey) ? AppTitleColors.SCARLET : AppTitleColors.MID_GREY);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					chosenKey = key.equals(chosenKey) ? null : key;
					showKeys();
					currentState = REFRESH;
					getBooths(false, null);
				}
			});
			headLayout.addView(item);
		}
	}

	@Override
	protected String updateFilter() {
		return chosenKey == null ? filter : chosenKey;
	}
}
