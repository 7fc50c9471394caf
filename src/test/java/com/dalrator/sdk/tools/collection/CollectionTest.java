/*
 * Round-trips ShunfengcheCollection records through getEntity and getShunfengcheCollections and
 * checks that the label, status and values the screens read survive. It then derives
 * DalratorCollection favorites from the records read back.
 */
package com.dalrator.sdk.tools.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	@Test
	public void driverStatesComeBackWithTheStatusTheScreenReads() {
		List sent = new ArrayList();
		sent.add(ShunfengcheCollection.getDriverStateCollectionWithValue("接单", "write"));
		sent.add(ShunfengcheCollection.getDriverStateCollectionWithValue("返空", "write"));
		sent.add(ShunfengcheCollection.getFankongCollectionWithAddress("武汉", "write"));
		// getEntity packs the list and getShunfengcheCollections unpacks it; the records come back
		// in the order they were added, which the index reads below rely on.
		List back = ShunfengcheCollection.getShunfengcheCollections(ShunfengcheCollection.getEntity(sent));
		ShunfengcheCollection take = (ShunfengcheCollection) back.get(0);
		assertEquals("是否接单", take.getLabel());
		// Both 接单 and 返空 read back with status 1, while 专车 builds a record with status 0 and an
		// unknown value builds none at all.
		assertEquals(1, take.getStatus());
		assertEquals(1, ((ShunfengcheCollection) back.get(1)).getStatus());
		assertEquals(0, ShunfengcheCollection.getDriverStateCollectionWithValue("专车", "write").getStatus());
		assertEquals("武汉", ((ShunfengcheCollection) back.get(2)).getValue());
		assertNull(ShunfengcheCollection.getDriverStateCollectionWithValue("other", "write"));
	}

	@Test
	public void favoritesAreTheIdsOfTheFavoriteCollections() {
		List saved = new ArrayList();
		saved.add(ShunfengcheCollection.getLazyBossProductFavoriteCollection("5,9", "write"));
		saved.add(ShunfengcheCollection.getLazyBossBoothFavoriteCollection("3", "write"));
		saved.add(ShunfengcheCollection.getSAPECollection("{\"a\":1}", "write"));
		List read = ShunfengcheCollection.getShunfengcheCollections(ShunfengcheCollection.getEntity(saved));
		assertTrue(((ShunfengcheCollection) read.get(0)).isLazyBossProductFavoriteCollection());
		assertEquals("{\"a\":1}", ((ShunfengcheCollection) read.get(2)).getReportValue());
		// A favorite record with no report value reads back as an empty string, not null.
		assertEquals("", ((ShunfengcheCollection) read.get(0)).getReportValue());
		List favorites = DalratorCollection.getFavorites(read);
		// The product favorite held the ids 5 and 9 and the booth favorite held 3, giving three
		// favorites; the SAPE record adds none. Index 1 is product 9 and index 2 is booth 3.
		assertEquals(3, favorites.size());
		assertEquals(DalratorCollection.C_PRODUCT, ((DalratorCollection) favorites.get(1)).getEm_type());
		assertEquals("9", ((DalratorCollection) favorites.get(1)).getEm_id());
		assertEquals(DalratorCollection.C_BOOTH, ((DalratorCollection) favorites.get(2)).getEm_type());
	}
}
