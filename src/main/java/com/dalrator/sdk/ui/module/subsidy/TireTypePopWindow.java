/*
 * A full-width popup holding a white list of strings. The first row is fixed when the popup is
 * built, and addItems appends the rest. Tapping a row closes the popup and then passes that row's
 * text to the single registered listener. Because the popup is focusable and outside-touchable, a
 * touch outside it can close it.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down list of tyre brands; "全部" comes first and means every brand. Choosing one closes it
 * and tells the listener.
 */
public class TireTypePopWindow extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(String string);
	}

	private OnItemClickListener listener;
	private ArrayAdapter adapter;

	public TireTypePopWindow(Context context) {
		super(context);
		ListView listView = new ListView(context);
		// The adapter wraps its own growable ArrayList, so add and addAll can extend it. An
		// ArrayAdapter built over a fixed-size list would throw on add.
		adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		adapter.add("全部");
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed before the callback runs, and the callback is skipped if no
				// listener is set. The text comes from the adapter at the tapped position, so
				// position 0 always yields the all-brands entry.
				dismiss();
				if (listener != null)
					listener.onItemClick((String) adapter.getItem(position));
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void addItems(java.util.List items) {
		// New items go after the rows already there, with no check for repeats. Adding the same
		// brand list twice shows every brand twice.
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
	}
}
