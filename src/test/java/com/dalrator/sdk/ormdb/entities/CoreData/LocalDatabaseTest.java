/*
 * Robolectric tests of the greenDAO local store: the setting and history handlers, the Item-shaped
 * tables behind SpotLiveEngine's DAOs, ratings, user messages and the schema upgrade. Writes go
 * through SpotLiveEngine's shared DAOs or the handler classes, while reads go through fresh(), so
 * each assertion sees the rows in the tables rather than entities held in memory. The counts
 * asserted assume every table starts empty.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AppSettingHandler;
import com.dalrator.sdk.tools.HistoryHandler;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** On the database that CrashApplication opens through SpotLiveEngine.creatDB, new for each test. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /** A session without identity scope, so every read comes from the tables. */
    private static DaoSession fresh() {
        // Built on the same SQLiteDatabase that SpotLiveEngine's DAOs write to, so a new session
        // sees their rows.
        return new DaoMaster(SpotLiveEngine.db).newSession(IdentityScopeType.None);
    }

    /**
     * Fills each settable column with a value, several derived from itemId, so a column that is
     * not stored or read back shows up in the comparisons; itemId 7 gives title "title7" and order
     * 70.
     */
    private static Item item(long itemId, long parentId, String type) {
        Item item = new Item();
        item.setItemId(itemId);
        item.setParentId(parentId);
        item.setType(type);
        item.setTitle("title" + itemId);
        item.setOrder(itemId * 10);
        item.setHoodTag(1L);
        item.setSyncing(2L);
        item.setScreen_dpi("dpi");
        item.setHood_type("hood");
        item.setOption9("o9");
        item.setBrowse(Item.hasBrowse);
        item.setTapImg("tap");
        return item;
    }

    @Test
    public void settingsAreKeptByKeyAndDomain() {
        AppSettingHandler settings = new AppSettingHandler();
        // The domain is part of the key: the same key under two domains makes two rows, while k2
        // written over k1 in the same domain replaces it, which is why loadAll finds 2 rows.
        settings.writeSetting("uni_key", "k1", "dalrator");
        settings.writeSetting("uni_key", "other", "appid_domain");
        settings.writeSetting("uni_key", "k2", "dalrator");

        assertEquals("k2", settings.readSingleSettingWithKey("uni_key", "dalrator").getValue());
        assertEquals("other", settings.readSingleSettingWithKey("uni_key", "appid_domain").getValue());
        assertEquals(2, fresh().getVarSettingDao().loadAll().size());
        // Deleting one domain's entry leaves the other, so the remaining row's group is
        // appid_domain.
        settings.deleteSingleSetting("uni_key", "dalrator");
        assertNull(settings.readSingleSettingWithKey("uni_key", "dalrator"));
        assertEquals("appid_domain", fresh().getVarSettingDao().loadAll().get(0).getGroup());
    }

    @Test
    public void historyIsWrittenOnceAndUpdatedUnlessLastUsedIsZero() {
        HistoryHandler histories = new HistoryHandler();
        // The second write reuses key1 and app id 42 with a last argument of "0", so it is
        // expected neither to add a row nor to change the first; key2 adds the second row.
        histories.writeHistory("url1", "App", "key1", "42", "0");
        histories.writeHistory("url2", "Renamed", "key1", "42", "0");
        histories.writeHistory("url3", "Other", "key2", "43", "0");

        List all = new HistoryHandler().readAllHistory();
        assertEquals(2, all.size());
        // Reloads the first row through a fresh session to read its stored columns, which still
        // hold url1 and App.
        History first = fresh().getHistoryDao().load(((History) all.get(0)).getId());
        assertEquals("url1 App key1 42 0", first.getHistoryLink() + " " + first.getAppName() + " "
                + first.getSecretKey() + " " + first.getAppId() + " " + first.getModifyTime());

        // With a non-zero last argument the same key and id update the existing row in place, so
        // link and name change while the id stays.
        histories.writeHistory("url4", "Renamed", "key1", "42", "1");
        History updated = fresh().getHistoryDao().load(first.getId());
        assertEquals("url4 Renamed", updated.getHistoryLink() + " " + updated.getAppName());
    }

    @Test
    public void itemsKeepEveryColumnAndRefreshReadsThemBack() {
        Item stored = item(7, 1, "3");
        SpotLiveEngine.itemDao.insert(stored);

        // The session's note DAO reads the table that itemDao writes to, so the inserted row is
        // found by its generated id.
        Item found = fresh().getNoteDao().load(stored.getId());
        // The loaded copy must match the inserted one as toString renders it; the tap image is
        // also checked directly.
        assertEquals(stored.toString(), found.toString());
        assertEquals("tap", found.getTapImg());

        // refresh reads the row back into the same object
        stored.setTitle("changed");
        stored.setOption9(null);
        // refresh overwrites the unsaved title and option9 changes with the stored values, so
        // stored matches found again.
        SpotLiveEngine.itemDao.refresh(stored);
        assertEquals(found.toString(), stored.toString());
    }

    @Test
    public void favoritesFollowingAndPushHistoryAreTablesOfTheirOwn() {
        // The same Item shape goes into four DAOs; the expected counts 1 2 1 1 show each DAO keeps
        // its own table, and both favorites, though of different types, land in the collection
        // table.
        SpotLiveEngine.itemDao.insert(item(1, 0, "1"));
        SpotLiveEngine.favoriteDao.insert(item(5, 0, "flyer"));
        SpotLiveEngine.favoriteDao.insert(item(6, 0, "goods"));
        SpotLiveEngine.followingDao.insert(item(7, 0, "1"));
        SpotLiveEngine.pushHistoryDao.insert(item(8, 0, "1"));

        DaoSession session = fresh();
        assertEquals("1 2 1 1", session.getNoteDao().count() + " " + session.getCollectionDao().count() + " "
                + session.getFollowingDao().count() + " " + session.getPushHistoryDao().count());
    }

    @Test
    public void ratingsAndUserMessagesReadBack() {
        // A null id lets the database assign the key; 3 is the rating id and 7 the item id the
        // query below matches.
        SpotLiveEngine.ratingsDao.insert(new Ratings(null, 3L, 7L, "user", "good", 4L, "1400000000"));
        SpotLiveEngine.userMessageDao.insert(new UserMessage(null, "5"));

        Ratings rating = fresh().getRatingsDao().queryBuilder()
                .where(RatingsDao.Properties.ItemId.eq(7L)).unique();
        assertEquals("3 user good 4 1400000000", rating.getRatingId() + " " + rating.getSocialUser() + " "
                + rating.getEvaluation() + " " + rating.getRating() + " " + rating.getCreatedTime());
        UserMessage message = fresh().getUserMessageDao().loadAll().get(0);
        assertEquals("5", message.getOperation());
        // Deletes by the generated key read back above, which leaves the table empty.
        SpotLiveEngine.userMessageDao.deleteByKey(message.getId());
        assertEquals(0, fresh().getUserMessageDao().count());
    }

    @Test
    public void upgradeDropsAndRecreatesEveryTable() {
        SpotLiveEngine.itemDao.insert(item(1, 0, "1"));
        new AppSettingHandler().writeSetting("k", "v", "d");
        SQLiteDatabase db = SpotLiveEngine.db;
        // Calls onUpgrade directly on the open database, one version above the current; the
        // assertions expect the item, setting and collection tables to come back empty, that is
        // dropped and created again.
        new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "spotlive.db", null)
                .onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);
        assertEquals(0, fresh().getNoteDao().count());
        assertEquals(0, fresh().getVarSettingDao().count());
        assertTrue(fresh().getCollectionDao().loadAll().isEmpty());
    }
}
