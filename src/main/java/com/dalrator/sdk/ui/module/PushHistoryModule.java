package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.PushHistoryDao;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages received by push, the newest first, with their text; a tap opens the message's
 * level, and a plain-text message (marked 不能点击 by GetuiBaseReceiver) opens none.
 */
public class PushHistoryModule extends SpotliveModule {
	List pushes = new ArrayList();

	public PushHistoryModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		pushes = SpotLiveEngine.pushHistoryDao.queryBuilder().orderDesc(PushHistoryDao.Properties.Id).list();
		List rows = new ArrayList();
		for (Object push : pushes) {
			Map row = new HashMap();
			row.put("title", ((Item) push).getTitle());
			row.put("content", ((Item) push).getContent());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's refresh head is row 0.
				if (AvoidDoubleClick.clickAble() && position > 0)
					LevelUp.levelUp(context, pushes, position - 1);
			}
		});
		currentLayout.addView(listView, params);
		if (pushes.size() == 0) {
			showNodataLayout();
			setNodataDesc("暂无推送消息");
		}
	}

	/** The pushes are not the level's items: the no-data text only when there are none. */
	@Override
	public void updateList() {
		super.updateList();
		if (pushes.size() > 0)
			hideNodataLayout();
	}
}
