package com.dalrator.sdk.ui.module.aizhecheng;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drop-down of a search header menu (AyfoBoothKeys): its choices ({"value","desc"}, with
 * their "sub" choices for a two-level menu) in one list, or a first list whose tapped choice shows
 * its sub choices in a second. A tapped last-level choice goes to the PopChooseListener with the
 * header item it was opened from.
 */
public class LoveCityPopWindow extends PopupWindow {

	public interface PopChooseListener {
		void onChoose(String chooseValue, String chooseDesc, String key, LinearLayout ll);

		void onDismiss();
	}

	Context context;
	ListView l1View, l2View;
	List l1List = new ArrayList(), l2List = new ArrayList();
	LinearLayout anchor;
	PopChooseListener popChooseListener;

	public LoveCityPopWindow(Context context) {
		super(context);
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		l1View = new ListView(context);
		l2View = new ListView(context);
		layout.addView(l1View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(l2View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		l1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showL2(getSubChoices((JSONObject) l1List.get(position)));
			}
		});
		l2View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject choice = (JSONObject) l2List.get(position);
				if (popChooseListener != null)
					popChooseListener.onChoose(choice.optString("value", ""), choice.optString("desc", ""),
							choice.optString("key", ""), anchor);
				dismiss();
			}
		});
		super.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if (popChooseListener != null)
					popChooseListener.onDismiss();
			}
		});
	}

	/** The sub choices of a first-level choice; none when it has no "sub" array. */
	public static List getSubChoices(JSONObject choice) {
		List subs = new ArrayList();
		JSONArray array = choice.optJSONArray("sub");
		for (int i = 0; array != null && i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				subs.add(array.optJSONObject(i));
		return subs;
	}

	static List getDescs(List choices) {
		List descs = new ArrayList();
		for (Object o : choices)
			descs.add(((JSONObject) o).optString("desc", ""));
		return descs;
	}

	final void showL2(List choices) {
		l2List = choices;
		l2View.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, getDescs(choices)));
	}

	public void setPopChooseListener(PopChooseListener popChooseListener) {
		this.popChooseListener = popChooseListener;
	}

	/** A two-level menu: its first level, the sub choices of the first one beside it. */
	public void setL1List(List l1List) {
		this.l1List = l1List;
		l1View.setVisibility(View.VISIBLE);
		l1View.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, getDescs(l1List)));
		showL2(l1List.size() > 0 ? getSubChoices((JSONObject) l1List.get(0)) : new ArrayList());
	}

	/** A one-level menu: its choices alone. */
	public void setL2List(List l2List) {
		l1List = new ArrayList();
		l1View.setVisibility(View.GONE);
		showL2(l2List);
	}

	/** Shows the choices under the header row, for the header item anchor. */
	public void showAsDropDown(LinearLayout anchor, LinearLayout headLayout) {
		this.anchor = anchor;
		showAsDropDown(headLayout);
	}
}
