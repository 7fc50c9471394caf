/*
 * Lists the level's items as two-line rows of title and phone number, and a tap offers to call the
 * tapped contact's number. initRows rebuilds rows from contacts in the same order, so a row's
 * index minus the refresh head is its contact's index.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone frame: the level's contacts with their numbers; a tap offers to call.
 */
public class SpotliveContactModule extends SpotliveModule {
	List contacts = new ArrayList();
	/**
	 * The same list object is cleared and refilled, never replaced, because the adapter was built
	 * on it; a new list would leave the adapter showing the old rows.
	 */
	List rows = new ArrayList();
	SimpleAdapter adapter;

	public SpotliveContactModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	private void initRows() {
		contacts = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		rows.clear();
		for (Object contact : contacts) {
			Map row = new HashMap();
			row.put("title", ((Item) contact).getTitle());
			// The call dialog reads the number again from the item, not from this row.
			row.put("phone", MousekeTools.getPhone((Item) contact));
			rows.add(row);
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		initRows();
		adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's refresh head is row 0.
				if (AvoidDoubleClick.clickAble() && position > 0)
					AyDialog.showCallPhoneDialog(context, MousekeTools.getPhone((Item) contacts.get(position - 1)));
			}
		});
		currentLayout.addView(listView, params);
	}

	@Override
	public void updateList() {
		// Skipped before setAndStart, when there is no adapter yet.
		if (adapter != null) {
			initRows();
			adapter.notifyDataSetChanged();
		}
		super.updateList();
	}
}
