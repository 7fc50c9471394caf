/*
 * Saves two flyer favorites and two goods favorites through FavoriteTools, then builds each
 * favorite module on a bare activity and taps its first data row. The test passes when the item id
 * that the tap stores is the one saved later (102 and 202), so the newest favorite comes first.
 * The engine and its database are created before any favorite is saved. Each module runs
 * initSpotliveModuleUi before setAndStart fills its list.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.PreferenceUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped favorite row opens that favorite, under the list's pull-to-refresh head. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteModulesTest {

	/**
	 * Builds a bare item whose title is made from its id, so each row can be told apart.
	 */
	private static Item item(long id) {
		Item item = new Item();
		item.setItemId(id);
		item.setParentId(1L);
		item.setType("1");
		item.setTitle("t" + id);
		item.setSubtitle("");
		// JsonParser gives every item an option7, "" when the server sends none
		item.setOption7("");
		return item;
	}

	/** Taps the list's first row, after a pause so that AvoidDoubleClick lets it through. */
	private static long tapFirstRow(ListView list) throws Exception {
		Field last = AvoidDoubleClick.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -1);
		// The pull-to-refresh head sits at the top of the list as a header, so the first data
		// row's position is the header count, which is 1 with one header.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
		// Reads the item id the click stored in userInfo, or 0 if the click stored none.
		return SpotLiveEngine.userInfo.getLong(DalratorConfSetting.sharedPreferences_itemId_key, 0);
	}

	@Test
	public void firstRowOpensTheNewestFavorite() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceUtil.init(activity);
		new SpotLiveEngine(activity.getApplication());
		SpotLiveEngine.creatDB(activity.getApplication());
		// Ids are saved in ascending order, so the later save has the larger id.
		for (long id = 101; id <= 102; id++)
			FavoriteTools.sendFavoriteAddRequest(item(id), activity, 0, null, "flyer");
		for (long id = 201; id <= 202; id++)
			FavoriteTools.sendFavoriteAddRequest(item(id), activity, 0, null, "goods");

		FlyerFavoriteModule flyers = new FlyerFavoriteModule(activity);
		flyers.initSpotliveModuleUi();
		flyers.setAndStart(new AyTransaction(1L, 0L));
		assertEquals(102L, tapFirstRow(flyers.listView));

		GoodsFavoriteModule goods = new GoodsFavoriteModule(activity);
		goods.initSpotliveModuleUi();
		goods.setAndStart(new AyTransaction(1L, 0L));
		assertEquals(202L, tapFirstRow(goods.listView));
	}
}
