package com.dalrator.sdk.ui.module.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inviting friends (frame type 10050): the phone's contacts, and a tap writes the chosen one a
 * text message that invites him to the app. Without contacts (or leave to read them) the screen
 * says there are none.
 */
public class InvitationModule extends SpotliveModule {
	List contacts = new ArrayList();

	public InvitationModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	/** Name and number of every contact that has a number. */
	final List readContacts() {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Map row = new HashMap();
				row.put("name", cursor.getString(0));
				row.put("number", cursor.getString(1));
				list.add(row);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/** The invitation to the app, with its name. */
	final String invitationText() {
		return "邀请您使用「" + context.getApplicationInfo().loadLabel(context.getPackageManager()) + "」";
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		setTitle("邀请好友");
		contacts = readContacts();
		currentLayout.addView(listView, params);
		listView.setAdapter(new SimpleAdapter(context, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= contacts.size())
					return;
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ((Map) contacts.get(index)).get("number")));
				intent.putExtra("sms_body", invitationText());
				context.startActivity(intent);
			}
		});
		if (contacts.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无联系人");
		}
	}
}
