/*
 * Checks MousekeTools under Robolectric: its item queries, how it opens screens, how it builds
 * URLs, its resource lookup and its number helpers. setUp constructs the engine and empties its
 * item table, so each test sees only the items its own store calls insert. Query results are
 * reduced to lists of ids and compared with lists built by ids(long...). The host test changes
 * static configuration, and its finally block puts the earlier host back.
 */
package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.OnlyForVideoActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MousekeToolsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The engine is constructed before its static itemDao is used, and deleteAll then clears
		// any items left by earlier tests.
		new SpotLiveEngine(app);
		SpotLiveEngine.itemDao.deleteAll();
	}

	private static void store(long itemId, long parentId, String type, long order) {
		Item item = new Item();
		item.setItemId(itemId);
		item.setParentId(parentId);
		item.setType(type);
		item.setOrder(order);
		SpotLiveEngine.itemDao.insert(item);
	}

	/**
	 * Maps Items to their ids, so results compare by equals with ids(long...) lists; both hold
	 * boxed Long values.
	 */
	private static List ids(List items) {
		List ids = new ArrayList();
		for (Object item : items)
			ids.add(((Item) item).getItemId());
		return ids;
	}

	private static List ids(long... values) {
		List ids = new ArrayList();
		for (long v : values)
			ids.add(v);
		return ids;
	}

	@Test
	public void levelQueriesKeepOrderLeaveOutTitleItemsAndPage() {
		// Six items go under parent 7, with orders 3, 0, 1, 2, 2 and 4. Item 5 goes under parent
		// 8, which no parent-7 query may return.
		store(1, 7, "1", 3);
		store(2, 7, "22", 0); // the search item of the title bar
		store(3, 7, "202", 1);
		store(4, 7, DalratorConfSetting.type_background, 2);
		store(5, 8, "1", 0);
		store(6, 7, "1", 2);
		store(9, 7, null, 4);

		// Sorted by order, the shown items are 3 (order 1), 6 (2), 1 (3) and 9 (4). The title-bar
		// type 22 and the background item are left out, while type 202 and a null type stay. The
		// (2, 2) call returns only the last two of these four.
		assertEquals(ids(3, 6, 1, 9), ids(MousekeTools.getShowItems(7L, 0, 1)));
		assertEquals(ids(1, 9), ids(MousekeTools.getShowItems(7L, 2, 2)));
		assertEquals(ids(2), ids(MousekeTools.getItemsFromType(7L, "22", 0)));
		// Only the background item is left out here, so the title-bar item 2, with order 0, comes
		// first.
		assertEquals(ids(2, 3, 6, 1, 9),
				ids(MousekeTools.getItemsApartFromType(7L, DalratorConfSetting.type_background)));
		// A given parent id must match. Item 5 is stored under 8, so parent 7 gives null, and a
		// null parent matches by item id alone.
		assertEquals(5L, (long) MousekeTools.getItemFromItemId(5L, 8L).getItemId());
		assertNull(MousekeTools.getItemFromItemId(5L, 7L));
		assertEquals(5L, (long) MousekeTools.getItemFromItemId(5L, null).getItemId());
	}

	@Test
	public void openingALevelStoresItForTheStageAndAServerCopyKeepsItBrowsed() {
		store(1, 7, "1", 0);
		// Frame type 1 opens UIViewAcitivity and writes the ids, the theme and a spotlayout of 0
		// into userInfo.
		MousekeTools.displayNextUi(1L, 7L, 1, "4", null, SpotLiveEngine.userInfo, app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UIViewAcitivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1L, SpotLiveEngine.userInfo.getLong("itemId", 0));
		assertEquals(7L, SpotLiveEngine.userInfo.getLong("parentId", 0));
		assertEquals("4", SpotLiveEngine.userInfo.getString("theme", ""));
		assertEquals(0L, SpotLiveEngine.userInfo.getLong("spotlayout", -1));

		// With null ids, the video frame type falls back to the home page id.
		MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_VIDEO, null, null, SpotLiveEngine.userInfo, app);
		assertEquals(OnlyForVideoActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals((long) DalratorConfSetting.HomePageId, SpotLiveEngine.userInfo.getLong("itemId", -1));

		// Saving a server copy of item 1 replaces its title instead of adding a second row, and
		// the item then counts as browsed.
		MousekeTools.saveDateToDB(new com.dalrator.sdk.engine.levelhandler.AyTransaction(7L, 1L),
				"[{\"item_id\":1,\"parent_id\":7,\"type\":\"1\",\"title\":\"new\"}]", "1", false);
		List items = MousekeTools.getShowItems(7L, 0, 1);
		assertEquals(1, items.size());
		assertEquals("new", ((Item) items.get(0)).getTitle());
		assertEquals(ids(1), ids(MousekeTools.getHasBrowseItems()));
	}

	@Test
	public void imageUrlsCarryTheRequestAndFollowANewHost() {
		String oldHost = DalratorConfSetting.fixedUrl;
		SpotLiveEngine.SecretKey = "KEY";
		// The expected URLs show the argument order: id, native, size, type and label. The state
		// is built before the host changes.
		PostImageState pis = MousekeTools.getImagePis("12", "0", "1280_720", "explorer", "0_0");
		try {
			MousekeTools.initInterfaceWithNewHost(app, "http://localhost:1");
			assertEquals("http://localhost:1/ayrest/list", DalratorConfSetting.serverUrl);
			assertEquals("http://localhost:1", MousekeTools.getLastHost(app));
			// makeImageUrl appends the secret key. The merchants variant leaves the key out and
			// form-encodes the time, so "t 1" becomes t+1.
			assertEquals("http://localhost:1/ayrest/image?id=12&type=explorer&size=1280_720&native=0&label=0_0"
					+ "&time=99&secretkey=KEY", MousekeTools.makeImageUrl(null, "99", pis));
			assertEquals("http://localhost:1/ayrest/image?id=12&type=explorer&size=1280_720&native=0&label=0_0"
					+ "&time=t+1", MousekeTools.makeMerchantsImageUrl("t 1", pis));
		} finally {
			MousekeTools.initInterfaceWithNewHost(app, oldHost);
		}
		// Once the old host is restored, derived URLs such as the background URL follow it again.
		assertTrue(DalratorConfSetting.CR_BackGround_URL.startsWith(oldHost));
	}

	@Test
	public void stringsAreFoundByTheirResourceName() {
		assertEquals(app.getString(com.dalrator.apps.quanminmianfeibao.R.string.app_name),
				MousekeTools.getTextFromResId(app, "app_name"));
		assertEquals("", MousekeTools.getTextFromResId(app, "no_such_name"));
	}

	@Test
	public void numbersAreReadAndRoundedHalfUp() {
		// atod accepts the leading space, and 99.5 minus 79.5 prints as "20", with no decimal
		// part. 1.235 rounds up to 1.24, and 12.345 to one place gives 12.3.
		assertEquals("20", MousekeTools.checkDouble(MousekeTools.atod("99.5") - MousekeTools.atod(" 79.5")));
		assertEquals("1.24", MousekeTools.checkDouble(1.235));
		assertEquals(12.3, MousekeTools.checkDouble(Double.valueOf(12.345), 1), 0);
		assertEquals(0, MousekeTools.atod("abc"), 0);
	}
}
