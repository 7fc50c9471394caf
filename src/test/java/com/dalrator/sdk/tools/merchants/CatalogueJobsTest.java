package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.SyncNextLevelTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The vertical apps' catalogues against the server stand-in: releasing products and booths, and the queries that list them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		// the cart the product pages count in, as the engine's start makes it
		ShoppingPeople.initShoppingInstance(activity);
		AppDriver.signUp(activity, "13800007001", "secret");
		syncLevel(activity, 7000, 101);
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	/** Stores the items of a level, as the app does when it opens one. */
	static void syncLevel(Activity activity, long id, long parent) {
		Item level = new Item();
		level.setItemId(id);
		level.setParentId(parent);
		level.setType("1");
		new SyncNextLevelTask(activity, level, 2).execute();
		AppDriver.idle();
	}

	/** The products a MerchantsTask reads for this filter (null: the product of the id). */
	public static List<MerchantsProduct> query(Activity activity, String id, String filter) {
		final List<MerchantsProduct> found = new ArrayList<MerchantsProduct>();
		MerchantsTask task = new MerchantsTask(activity, id, MerchantsTask.GET_PRODUCT, filter, 1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			public void onResult(List<MerchantsProduct> products, String errorCode, int page) {
				found.addAll(products);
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

	/** Taps the view showing this text under root, or the nearest of its parents that takes taps. */
	static void press(View root, String text) throws Exception {
		for (TextView view : views(root, TextView.class, new ArrayList<TextView>()))
			if (text.equals(view.getText().toString())) {
				View target = view;
				while (!target.hasOnClickListeners() && target.getParent() instanceof View)
					target = (View) target.getParent();
				AppDriver.tap(target);
				return;
			}
		throw new AssertionError("nothing shows " + text);
	}

	/** Every text the screen shows (none of a hidden view), its lists' rows too. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		if (root.getVisibility() != View.VISIBLE)
			return "";
		if (root instanceof TextView)
			out.append(((TextView) root).getText()).append('\n');
		else if (root instanceof AdapterView && ((AdapterView) root).getAdapter() != null)
			for (int i = 0; i < ((AdapterView) root).getAdapter().getCount(); i++)
				out.append(texts(((AdapterView) root).getAdapter().getView(i, null, (ViewGroup) root)));
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			out.append(texts(((ViewGroup) root).getChildAt(i)));
		return out.toString();
	}

	/** Answers the screen's request for a result (a picked point, kinds) as the picker would. */
	static void pickResult(Activity screen, String extra, String value) {
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(extra, value));
		AppDriver.idle();
	}

	/** Fills the booth form as a keeper does: name, phone, contact, city, grade, address, then picks the area, the kinds and the point. */
	static void fillBooth(Activity booth, String name, String kinds) throws Exception {
		int[] ids = { R.id.sape_release_booth_name, R.id.sape_release_booth_phone, R.id.sape_release_booth_contact,
				R.id.sape_release_booth_city, R.id.sape_release_booth_dangci, R.id.sape_release_booth_address };
		String[] values = { name, "13800007002", "林", "上海", "中档", "5 Lake Road" };
		for (int i = 0; i < ids.length; i++)
			((EditText) booth.findViewById(ids[i])).setText(values[i]);
		AppDriver.tap(booth.findViewById(R.id.sape_release_booth_service_area));
		pickResult(booth, "MM_chooseKind", "[\"上海\"]");
		AppDriver.tap(booth.findViewById(R.id.sape_release_booth_type));
		pickResult(booth, "MM_chooseKind", kinds);
		AppDriver.tap(booth.findViewById(R.id.sape_release_booth_map));
		pickResult(booth, "MM_choosePoint", "{\"lat\":31.25,\"lon\":121.45}");
	}

	/** The text of the message dialog showing, which is then closed; "" when none shows. */
	static String warning() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return "";
		String text = texts(dialog.getWindow().getDecorView());
		dialog.dismiss();
		return text;
	}

	/** The lazyboss and miaomu release forms each refuse a price that is no number and an empty name, and release nothing. */
	@Test
	public void releaseFormsRefuseAPriceThatIsNoNumberAndAnEmptyName() throws Exception {
		Activity form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7001, 7000, "0", 62);
		fill(form, "商品名称", "矿泉水", "整件价格(元)", "abc", "库存", "100");
		press(form.getWindow().getDecorView(), "提交");
		assertTrue(warning().contains("请填写正确的商品名称、价格和库存"));
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_24";
		form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7003, 7000, "0", 43);
		fill(form, "整件价格(元)", "120", "库存", "6", "商品描述", "2 m maple");
		press(form.getWindow().getDecorView(), "提交");
		assertTrue(warning().contains("请填写正确的商品名称、价格和库存"));
		assertEquals(0, query(activity, null, "矿泉水").size() + query(activity, null, "2 m maple").size());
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
		Activity form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7001, 7000, "0", 62);
		fill(form, "商品名称", "矿泉水", "整件价格(元)", "48", "零拣价格(元,选填)", "2.5", "库存", "100", "商品描述", "24 瓶");
		press(form.getWindow().getDecorView(), "提交");

		MerchantsProduct water = named(query(activity, null, "categoryIds=[7201]"), "矿泉水");
		assertNotNull(water);
		assertEquals(48, water.getSellPrice(), 0);
		assertEquals(100, water.getInventory().getDefaultInventory().quantity);
		assertEquals(2, water.getInventory().getAttributesList().size());
		assertEquals("保养", water.getCloudCategoryName());
		assertEquals("矿泉水", query(activity, "" + water.getId(), null).get(0).getName());
		assertEquals(1, query(activity, null, "24 瓶").size());
	}

	/**
	 * A keeper opens a booth, releases a product in 懒掌柜 and one in 苗木: both show in the
	 * product manager and on the booth's page, where a tap opens each; 懒掌柜's page of the booth
	 * shows both with their prices.
	 */
	@Test
	public void aBoothAndItsReleasedProductsShowInTheManagerAndOnTheBooth() throws Exception {
		Activity booth = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7002, 7000, "0", 61);
		fillBooth(booth, "Lin's garden", "[\"苗圃\",\"花卉\"]");
		AppDriver.tap(booth.findViewById(R.id.sape_release_booth_submit));

		Activity form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7001, 7000, "0", 62);
		fill(form, "商品名称", "矿泉水", "整件价格(元)", "48", "零拣价格(元,选填)", "2.5", "库存", "100");
		press(form.getWindow().getDecorView(), "提交");
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_24";
		form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7003, 7000, "0", 43);
		fill(form, "商品名称", "红枫", "整件价格(元)", "120", "库存", "6");
		press(form.getWindow().getDecorView(), "提交");

		String manager = texts(AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7004, 7000, "0", 112).getWindow().getDecorView());
		assertTrue(manager, manager.contains("矿泉水") && manager.contains("红枫") && manager.contains("120"));

		MerchantsProduct maple = named(query(activity, null, "categoryIds=[7202]"), "红枫");
		assertEquals("Lin's garden", maple.getCloudBoothName());
		MMMerchantsDetailsModule.merchantsId = "" + maple.getCloudBoothId();
		Activity page = AppDriver.open(SpotLiveEngine.FRAME_TYPE_booth, 7004, 7000, "0", 51);
		assertTrue(texts(page.getWindow().getDecorView()).contains("Lin's garden"));
		VerticalJobsTest.tapsOpenEach(page, "矿泉水", "红枫");
		String lazy = VerticalJobsTest.boothPage(7041, 78, "Lin's garden", "North tyre store");
		assertTrue(lazy, lazy.contains("红枫\n¥120.0") && lazy.contains("矿泉水") && lazy.contains("零拣:"));
	}

	/** The screen that the last tap opened (the stage reads its level from the "next_ui" preferences). */
	static Activity next() {
		Activity screen = Robolectric.buildActivity(UIViewAcitivity.class).setup().get();
		AppDriver.idle();
		return screen;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * 养车补贴: the car screen lists the brands and, for the tapped one, its models (read with the
	 * level, a macro); the tyre screen lists the tyres of the brand picked, or of the size of the
	 * model picked, and a tapped tyre opens its page; the merchants of the level lead to a merchant's goods.
	 */
	@Test
	public void subsidyScreensListCarsTyresAndMerchantsLeadingToTheirGoods() throws Exception {
		Activity cars = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7020, 7000, "100000", 0);
		ListView brands = list(cars, R.id.choose_car_product_pailiang);
		assertTrue(texts(brands).contains("大众"));
		brands.performItemClick(null, 0, 0);
		VerticalJobsTest.tapRow(cars, "朗逸 1.6L");

		Activity tyres = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7011, 7000, "25", 0);
		AppDriver.tap(tyres.findViewById(R.id.choose_tirekind_price_brand));
		ListView picks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		picks.performItemClick(null, 1, 0);
		AppDriver.idle();
		String goods = texts(list(tyres, R.id.choose_tirekind_goodslist));
		assertTrue(goods, goods.contains("米其林 205/55R16 轮胎") && !goods.contains("普利司通"));
		// all brands: each tyre opens its own page; the size of the car chosen lists its tyres
		picks.performItemClick(null, 0, 0);
		AppDriver.idle();
		VerticalJobsTest.tapsOpenEach(tyres, "米其林 205/55R16 轮胎", "普利司通 195/65R15 轮胎");
		VerticalJobsTest.tapRow(tyres, "205/55R16");
		goods = texts(list(tyres, R.id.choose_tirekind_goodslist));
		assertTrue(goods, goods.contains("米其林 205/55R16 轮胎") && !goods.contains("普利司通"));

		Activity shops = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7010, 7000, "23", 0);
		assertTrue(!texts(shops.getWindow().getDecorView()).contains("暂无数据"));
		ListView merchants = views(shops.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
		assertTrue(texts(merchants).contains("North tyre store"));
		assertTrue(!texts(merchants).contains("Green nursery"));
		merchants.performItemClick(null, merchants.getHeaderViewsCount(), 0);
		String shop = texts(next().getWindow().getDecorView());
		assertTrue(shop, shop.contains("米其林 205/55R16 轮胎") && shop.contains("小保养"));
	}

	/** 养车补贴: the car screen still lists its brands after the user opens it once more and comes back to it. */
	@Test
	public void theCarScreenKeepsItsBrandsWhenTheUserComesBack() throws Exception {
		Activity cars = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7020, 7000, "100000", 0);
		ListView brands = list(cars, R.id.choose_car_product_pailiang);
		assertTrue(texts(brands).contains("大众"));
		// the second screen reads the level again, which updates the first one too
		AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7020, 7000, "100000", 0).finish();
		AppDriver.idle();
		String shown = texts(brands);
		assertTrue(shown, shown.contains("大众"));
	}

	/** 汽配百事通: a booth's page lists its goods and counts the calls made to its number, kept by the server. */
	@Test
	public void qipeiBoothPageCountsTheCallsToTheBooth() throws Exception {
		Activity shop = AppDriver.open(SpotLiveEngine.FRAME_TYPE_booth, 7012, 7000, "0", 47);
		assertTrue(texts(shop.getWindow().getDecorView()).contains("米其林 205/55R16 轮胎"));
		AppDriver.tap(shop.findViewById(R.id.merchant_details_phone));
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_ok_layout));
		assertEquals("累计拨打1次", ((TextView) shop.findViewById(R.id.merchant_details_call_count)).getText().toString());
		shop = AppDriver.open(SpotLiveEngine.FRAME_TYPE_booth, 7012, 7000, "0", 47);
		assertEquals("累计拨打1次", ((TextView) shop.findViewById(R.id.merchant_details_call_count)).getText().toString());
	}
}
