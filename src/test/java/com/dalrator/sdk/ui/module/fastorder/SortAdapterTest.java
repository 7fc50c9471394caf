/*
 * Checks that SortAdapter.getPositionForSection maps a menu category id to the index of that
 * category's first product in the full product list.
 */
package com.dalrator.sdk.ui.module.fastorder;

import static org.junit.Assert.assertEquals;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

	static Item item(long id, long parent, String title) {
		Item item = new Item();
		item.setItemId(id);
		item.setParentId(parent);
		item.setTitle(title);
		return item;
	}

	@Test
	public void aCategoryJumpsToItsFirstProduct() {
		// Two top-level categories, ids 1 and 2, both with parent 0.
		List menu = new ArrayList();
		menu.add(item(1, 0, "汤"));
		menu.add(item(2, 0, "面"));
		List all = new ArrayList();
		all.add(item(10, 1, "a"));
		all.add(item(11, 1, "b"));
		all.add(item(20, 2, "c"));
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(menu, all);
		// Category 2's first product, item 20, is at index 2, after items 10 and 11 of category 1.
		// Id 9 has no products and gives 0.
		assertEquals(2, adapter.getPositionForSection(2L));
		assertEquals(0, adapter.getPositionForSection(9L));
	}
}
