/*
 * Lists the items under the static moreId that come after the first showCount entries, and opens a
 * tapped item through LevelUp. Both static fields must be set before setAndStart, which attaches
 * the list view and then builds the list, title and adapter.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalrator.sdk.adapter.MacroPart2Adapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GlendoPart2MoreModule extends SpotliveModule {
	List<Item> macroPart2MoreItems;
	MacroPart2Adapter part2Adapter;
	public static long moreId = 0;
	public static int showCount = 0;
	public GlendoPart2MoreModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
	}
	private void initMacroPart2MoreListAndSetAdapter(){
		macroPart2MoreItems = new ArrayList<Item>();
		// Copies entries from index showCount to the end. With showCount 3 and 10 items, indices 3
		// through 9 are kept, giving 7 rows.
		List<Item> items = MousekeTools.getShowItems(moreId, 0, 1);
		
		int size = items.size();
		for (int i = showCount; i < size; i++) {
			macroPart2MoreItems.add(items.get(i));
		}
		// The title comes from the first remaining item, so at least one item must lie past
		// showCount.
		this.setTitle(macroPart2MoreItems.get(0).getScreentitle());
		
		part2Adapter = new MacroPart2Adapter(context, parentItem);
		part2Adapter.setPart2Items(macroPart2MoreItems);
		listView.setAdapter(part2Adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(AvoidDoubleClick.clickAble()){
					//点击事件
					List<Item> itemList = new ArrayList<Item>();
					// Positions index macroPart2MoreItems directly, with no header adjustment.
					Item item = macroPart2MoreItems.get(position);
					itemList.add(item);
					LevelUp.levelUp(
							context,
							itemList,
							0);
				}
			}});
	}
	@Override
	public void setAndStart(AyTransaction at){
		currentLayout.addView(listView, params);
		initMacroPart2MoreListAndSetAdapter();
	}
}
