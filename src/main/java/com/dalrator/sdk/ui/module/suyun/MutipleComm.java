package com.dalrator.sdk.ui.module.suyun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dalrator.sdk.settings.DalratorConfSetting;

import java.util.List;

/**
 * Calls one of several phone numbers: none gives a notice, one is called at once, and from more
 * the user picks one.
 */
public class MutipleComm {

	public static void tryToCall(final List phones, final Context context) {
		if (phones == null || phones.size() == 0) {
			Toast.makeText(context, "暂无联系电话", Toast.LENGTH_SHORT).show();
		} else if (phones.size() == 1) {
			DalratorConfSetting.call((String) phones.get(0), context);
		} else {
			final String[] items = (String[]) phones.toArray(new String[phones.size()]);
			new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DalratorConfSetting.call(items[which], context);
				}
			}).show();
		}
	}
}
