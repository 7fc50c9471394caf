package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.SyncNextLevelTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vertical apps' catalogues against the server stand-in: releasing products and booths, and the queries that list them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	private Activity activity;
	private List<MerchantsProduct> found;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	/** Stores the items of a level, as the app does when it opens one. */
	private void syncLevel(long id, long parent) {
		Item level = new Item();
		level.setItemId(id);
		level.setParentId(parent);
		level.setType("1");
		new SyncNextLevelTask(activity, level, 1).execute();
		AppDriver.idle();
	}

	/** The products a MerchantsTask reads for this filter (null: the product of the id). */
	private List<MerchantsProduct> query(String id, String filter) {
		found = null;
		MerchantsTask task = new MerchantsTask(activity, id, MerchantsTask.GET_PRODUCT, filter, 1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			public void onResult(List<MerchantsProduct> products, String errorCode, int page) {
				found = products;
			}
		});
		task.execute();
		AppDriver.idle();
		return found;
	}

	static <T extends View> List<T> views(View root, Class<T> kind, List<T> into) {
		if (kind.isInstance(root))
			into.add(kind.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views(((ViewGroup) root).getChildAt(i), kind, into);
		return into;
	}

	/** Types into the fields of a screen by their hints. */
	static void fill(Activity screen, String... hintsAndValues) {
		for (EditText field : views(screen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()))
			for (int i = 0; i < hintsAndValues.length; i += 2)
				if (hintsAndValues[i].equals(String.valueOf(field.getHint())))
					field.setText(hintsAndValues[i + 1]);
	}

	static void press(Activity screen, String text) throws Exception {
		for (TextView view : views(screen.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
			if (view instanceof Button && text.equals(view.getText().toString())) {
				AppDriver.tap(view);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static MerchantsProduct named(List<MerchantsProduct> products, String name) {
		for (MerchantsProduct product : products)
			if (name.equals(product.getName()))
				return product;
		return null;
	}

	/** A product released with a loose price comes back in the product queries with its two variants, price and stock. */
	@Test
	public void aReleasedProductShowsInTheProductQueries() throws Exception {
		AppDriver.signUp(activity, "13800007001", "secret");
		syncLevel(7000, 101);
		Activity form = AppDriver.open(1, 7001, 7000, "0", 62);
		fill(form, "商品名称", "矿泉水", "整件价格(元)", "48", "零拣价格(元,选填)", "2.5", "库存", "100", "商品描述", "24 瓶");
		press(form, "提交");

		MerchantsProduct water = named(query(null, "categoryIds=[7201]"), "矿泉水");
		assertNotNull(water);
		assertEquals(48, water.getSellPrice(), 0);
		assertEquals(100, water.getInventory().getDefaultInventory().quantity);
		assertEquals(2, water.getInventory().getAttributesList().size());
		assertEquals("保养", water.getCloudCategoryName());
		assertEquals("矿泉水", query("" + water.getId(), null).get(0).getName());
		assertEquals(1, query(null, "24 瓶").size());
	}
}
