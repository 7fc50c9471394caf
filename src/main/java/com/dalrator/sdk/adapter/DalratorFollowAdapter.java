package com.dalrator.sdk.adapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.List;

/** Keeps the ids of the items the user follows in the local following table. */
public class DalratorFollowAdapter {

	/**
	 * itemIds: Long item ids, null for none. replaceAll: the ids are the whole following list, so
	 * the rows stored before are dropped first.
	 */
	public static void saveFollowingToDb(List itemIds, boolean replaceAll) {
		if (replaceAll) {
			SpotLiveEngine.followingDao.deleteAll();
		}
		if (itemIds == null) {
			return;
		}
		for (int i = 0; i < itemIds.size(); i++) {
			Item item = new Item();
			item.setItemId((Long) itemIds.get(i));
			SpotLiveEngine.followingDao.insert(item);
		}
	}
}
