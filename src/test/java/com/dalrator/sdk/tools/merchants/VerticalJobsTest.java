package com.dalrator.sdk.tools.merchants;

import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.next;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.pickResult;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.press;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.query;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.syncLevel;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.texts;
import static com.dalrator.sdk.tools.merchants.CatalogueJobsTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The other vertical apps' main screens, opened from their level items, against the catalogue of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerticalJobsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		// the cart the product rows count in, as the engine's start makes it
		ShoppingPeople.initShoppingInstance(activity);
		AppDriver.signUp(activity, "13800007010", "secret");
		syncLevel(activity, 7000, 101);
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	private static String shown(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** Taps this text in the row of the screen's list that shows it, as the user does (a row that takes no taps itself tells its list). */
	static void tapRow(Activity screen, String text) throws Exception {
		for (ListView list : views(screen.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()))
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (texts(row).contains(text)) {
					final int position = i;
					if (!row.hasOnClickListeners())
						row.setOnClickListener(v -> list.performItemClick(v, position, list.getItemIdAtPosition(position)));
					press(row, text);
					return;
				}
			}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the row of each product in turn: each opens the page of its own product. */
	static void tapsOpenEach(Activity screen, String... products) throws Exception {
		for (String product : products) {
			tapRow(screen, product);
			String opened = shown(next());
			for (String other : products)
				assertEquals(opened, product.equals(other), opened.contains(other));
		}
	}

	/** 苗木大集 (category layout 59; 出城's 115 and 宜信宝贝's mall 54 are the same grid): the products of the level's categories with their prices. */
	@Test
	public void categoryGridListsTheProductsOfTheLevelsCategories() {
		String grid = shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_category, 7030, 7000, "0", 59));
		assertTrue(grid, grid.contains("米其林 205/55R16 轮胎") && grid.contains("¥520.0") && grid.contains("普利司通 195/65R15 轮胎"));
		assertTrue(grid, !grid.contains("银杏") && !grid.contains("小保养"));
	}

	/** The page a tapped booth of the list of this level opens. */
	static String boothPage(long item, long layout, String booth, String notListed) throws Exception {
		Activity booths = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, item, 7000, "0", layout);
		assertTrue(!shown(booths).contains(notListed));
		tapRow(booths, booth);
		return shown(next());
	}

	/**
	 * The booths of the level's keywords, a tapped one opening its page: 全民免费's (list layout 120;
	 * 约美's shops the same) the page with its first category's goods, 懒掌柜's (78) 出城's page, the
	 * booth's phone over the products of its categories.
	 */
	@Test
	public void boothListsOpenTheBoothsPages() throws Exception {
		String page = boothPage(7031, 120, "North tyre store", "Green nursery");
		assertTrue(page, page.contains("North tyre store") && page.contains("米其林 205/55R16 轮胎")
				&& page.contains("普利司通 195/65R15 轮胎"));
		page = boothPage(7041, 78, "Green nursery", "North tyre store");
		assertTrue(page, page.contains("021-55550120") && page.contains("银杏") && !page.contains("轮胎"));
	}

	/** 苗木's goods directory (list layout 44): a kind picked lists the products of its categories, 暂无商品 for a kind with none. */
	@Test
	public void aPickedKindListsTheProductsOfItsCategories() throws Exception {
		Activity directory = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7043, 7000, "0", 44);
		tapRow(directory, "盆景");
		tapRow(directory, "全部盆景");
		String goods = shown(next());
		assertTrue(goods, goods.contains("银杏") && !goods.contains("轮胎") && !goods.contains("暂无商品"));
		tapRow(directory, "盆景花卉");
		assertTrue(shown(next()).contains("暂无商品"));
	}

	/** SAPE's booth search (frame type 10095): the booth found opens its page (10131) of products. */
	static Activity sapeBooth() throws Exception {
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_56";
		Activity search = AppDriver.open(SpotLiveEngine.FRAME_TYPE_MMSearchBoothModule, 7049, 7000, "0", 0);
		views(search.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("定制");
		AppDriver.idle();
		tapRow(search, "Bund tailor");
		return next();
	}

	/** Books the appointment screen's product for a time, a contact and a phone; the stand-in's answer. */
	static String book(Activity appointment) throws Exception {
		press(appointment.getWindow().getDecorView(), "预约时间: 请选择");
		pickResult(appointment, "time_choosed", "2027-01-05 10:00");
		CatalogueJobsTest.fill(appointment, "联系人", "Li Lei", "联系电话", "13800000099");
		// the button, not the title above it
		for (Button button : views(appointment.getWindow().getDecorView(), Button.class, new ArrayList<Button>()))
			if (button.getText().toString().equals("预约"))
				AppDriver.tap(button);
		return AppDriver.dialogMessage();
	}

	/** A SAPE booth's made-to-measure product (layout 72) opens its measures and price, and its down payment order reaches the shop. */
	@Test
	public void aSapeBoothsTailoredProductIsOrderedWithItsMeasures() throws Exception {
		tapRow(sapeBooth(), "定制西装");
		Activity dress = next();
		assertTrue(shown(dress), shown(dress).contains("胸围") && shown(dress).contains("衣长") && shown(dress).contains("¥1200.0"));
		for (EditText measure : views(dress.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()))
			if (measure.getId() == R.id.sape_custom_attr_item_value)
				measure.setText("100");
		press(dress.getWindow().getDecorView(), "支付预付款");
		assertEquals("订单提交成功，总订单金额1200.0元,请先支付预付款600.0元", AppDriver.dialogMessage());
	}

	/** A SAPE booth's appointment product (layout 74) is booked; a product of no layout opens the goods page. */
	@Test
	public void aSapeBoothsAppointmentIsBookedAndItsOtherProductsOpenTheGoodsPage() throws Exception {
		Activity booth = sapeBooth();
		tapRow(booth, "量体预约");
		Activity appointment = next();
		assertTrue(shown(appointment), shown(appointment).contains("量体预约  ¥100.0"));
		assertEquals("预约成功,请按时到店", book(appointment));
		tapRow(booth, "真丝领带");
		String goods = shown(next());
		assertTrue(goods, goods.contains("真丝领带") && goods.contains("Add to cart"));
	}

	/** 商城管家's service (product layout 83) and 全民免费's appointment (121) book the product their level row names. */
	@Test
	public void appointmentRowsBookTheProductTheyName() throws Exception {
		Activity service = AppDriver.open(SpotLiveEngine.FRAME_TYPE_product, 7047, 7000, "0", 83);
		assertTrue(shown(service), shown(service).contains("量体预约  ¥100.0"));
		assertEquals("预约成功,请按时到店", book(service));
		Activity tyre = AppDriver.open(SpotLiveEngine.FRAME_TYPE_product, 7048, 7000, "0", 121);
		assertTrue(shown(tyre), shown(tyre).contains("普利司通 195/65R15 轮胎  ¥430.0"));
		assertEquals("预约成功,请按时到店", book(tyre));
		String orders = shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_UserOrderListModule, 0, 0, "", 0));
		assertTrue(orders, orders.contains("¥100.0") && orders.contains("¥430.0"));
	}

	/** A row naming a product the catalogue lacks books none, not the product tapped before; a row naming a known one still shows that one. */
	@Test
	public void anAppointmentRowNamingAnUnknownProductBooksNone() throws Exception {
		tapRow(sapeBooth(), "定制西装");
		String gone = shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_product, 7050, 7000, "0", 83));
		assertTrue(gone, gone.contains("暂无数据") && !gone.contains("定制西装") && !gone.contains("预约时间"));
		assertTrue(shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_product, 7047, 7000, "0", 83)).contains("量体预约  ¥100.0"));
	}

	/** 三晋行's search (list layout 97): the trips from the start to the end typed in. */
	@Test
	public void sanjinxingFindsTheTripsFromStartToEnd() throws Exception {
		Activity search = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7033, 7000, "0", 97);
		CatalogueJobsTest.fill(search, "出发地", "太原", "目的地", "大同");
		press(search.getWindow().getDecorView(), "搜索");
		String trips = shown(search);
		assertTrue(trips, trips.contains("太原 → 大同") && trips.contains("05-01 08:00") && trips.contains("余座3"));
		assertTrue(trips, !trips.contains("¥520.0"));
	}

	/** 明德's membership (frame type 10103; 商城管家's fees, list layout 87, the same list): the memberships of the level with their prices. */
	@Test
	public void mingdeListsTheMembershipsOnSale() {
		String members = shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_MDAsAMemberModule, 7035, 7000, "0", 0));
		assertTrue(members, members.contains("会员等级") && members.contains("金卡会员  ¥300.0"));
		assertTrue(members, !members.contains("物业费") && !members.contains("轮胎"));
	}

	/** 商家详情 (frame type 10052): the booth its level names, with its hours and each category with its products. */
	@Test
	public void businessPageShowsTheBoothsCategoriesAndProducts() {
		String page = shown(AppDriver.open(SpotLiveEngine.FRAME_TYPE_BUSINESS_DETAILS, 7036, 7000, "0", 0));
		assertTrue(page, page.contains("North tyre store") && page.contains("1 North Road") && page.contains("上午:08:00-12:00"));
		assertTrue(page, page.contains("轮胎") && page.contains("普利司通 195/65R15 轮胎") && page.contains("保养")
				&& page.contains("小保养"));
	}

	/** 并排 (big-list layout 88): the strip of the level's categories over the products of the one chosen. */
	@Test
	public void abreastShowsTheProductsOfTheCategoryChosen() throws Exception {
		Activity screen = AppDriver.open(SpotLiveEngine.FRAME_TYPE_Big_LIST, 7037, 7000, "0", 88);
		assertTrue(shown(screen).contains("米其林 205/55R16 轮胎") && !shown(screen).contains("小保养"));
		press(screen.getWindow().getDecorView(), "保养");
		assertTrue(shown(screen), shown(screen).contains("小保养") && !shown(screen).contains("米其林 205/55R16 轮胎"));
	}

	/** 宜信宝贝's growing-up (list layout 49): the user's own record product is released on the first visit and found again after signing in anew. */
	@Test
	public void yxbbReleasesTheUsersRecordProductOnce() {
		AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7040, 7000, "0", 49);
		PreferenceUtil.init(activity);
		int id = PreferenceUtil.getInt("myself_product_id", 0);
		assertEquals("宝贝成长", query(activity, null, "productIds=[" + id + "]").get(0).getName());
		DalratorLoginAdapter.loginOut(activity);
		AppDriver.idle();
		AppDriver.signIn(activity, "13800007010", "secret");
		AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7040, 7000, "0", 49);
		assertEquals(id, PreferenceUtil.getInt("myself_product_id", 0));
		assertEquals(1, query(activity, null, "宝贝成长空间").size());
	}

	/**
	 * 爱这城 (list layout 113): a merchant released with a photo shows in the merchants of its kind,
	 * and the picture the list asks for is the photo uploaded; sent again under a new name, it
	 * shows under that name with the same photo.
	 */
	@Test
	public void aMerchantReleasedWithAPhotoShowsWithIt() throws Exception {
		File photo = File.createTempFile("booth", ".png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
		// the form deletes its photo once it is sent
		byte[] taken = Files.readAllBytes(photo.toPath());
		Activity form = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7042, 7000, "0", 113);
		CatalogueJobsTest.fillBooth(form, "City florist", "[\"苗圃\"]");
		AppDriver.tap(form.findViewById(R.id.sape_release_booth_img));
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		pickResult(form, DalratorCamera.ImagePath, photo.getPath());
		pickResult(form, "after_crop_image", photo.getPath());
		AppDriver.tap(form.findViewById(R.id.sape_release_booth_submit));
		assertTrue(CatalogueJobsTest.warning().contains("提交成功"));
		// the name changed and sent again: the same booth, its photo kept
		((EditText) form.findViewById(R.id.sape_release_booth_name)).setText("City flower shop");
		AppDriver.tap(form.findViewById(R.id.sape_release_booth_submit));
		String again = CatalogueJobsTest.warning();
		assertTrue(again, again.contains("提交成功"));

		ListView list = views(AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 7041, 7000, "0", 78).getWindow().getDecorView(), ListView.class,
				new ArrayList<ListView>()).get(0);
		Merchants florist = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Merchants
					&& "City flower shop".equals(((Merchants) list.getAdapter().getItem(i)).getName()))
				florist = (Merchants) list.getAdapter().getItem(i);
		MerchantsImage picture = florist.getFirstImg();
		String url = MousekeTools.makeMerchantsImageUrl(picture,
				MousekeTools.getImagePis(picture.id, "0", DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0"));
		assertArrayEquals(taken, AppDriver.read(url));
	}
}
