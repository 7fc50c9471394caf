package com.dalrator.sdk.ui.module.wuliushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorGpsAdapter;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.stub.server.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 物流世界 driven as its shippers and drivers would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WuliushijieJobsTest {

	static final String SHIPPER_APP = "APP_SECRET_KEY_04", DRIVER_APP = "APP_SECRET_KEY_05";

	Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	/** The texts shown under this view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && !(view instanceof EditText))
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	public static String shown(Activity screen) {
		return String.join("\n", texts(screen.getWindow().getDecorView()));
	}

	public static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The device's position, as the engine reads it (the app's default position). */
	public static void at(double latitude, double longitude) {
		DalratorGpsAdapter.backgroundLat = latitude;
		DalratorGpsAdapter.backgroundLon = longitude;
	}

	/** The first list of the screen. */
	public static ListView list(View view) {
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	public static ListView list(Activity screen) {
		return list(screen.getWindow().getDecorView());
	}

	/** The texts of each row of the list, headers left out. */
	public static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			out.add(String.join(" / ", texts(adapter.getView(i, null, list))));
		return out;
	}

	/** Taps the first row showing this text. */
	public static void tapRow(ListView list, String text) throws Exception {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text)) {
				View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
				if (row.hasOnClickListeners())
					AppDriver.tap(row);
				else {
					list.performItemClick(row, i + list.getHeaderViewsCount(), 0);
					AppDriver.idle();
				}
				return;
			}
		throw new AssertionError("no row " + text + " in " + rows);
	}

	public static void tap(Activity screen, String text) throws Exception {
		View view = withText(screen.getWindow().getDecorView(), text);
		if (view == null)
			throw new AssertionError("no " + text + " in " + shown(screen));
		// a text inside a button: the button takes the tap
		View pressed = view;
		while (!pressed.hasOnClickListeners() && pressed.getParent() instanceof ViewGroup
				&& !(pressed.getParent() instanceof android.widget.AdapterView))
			pressed = (View) pressed.getParent();
		if (!pressed.hasOnClickListeners())
			throw new AssertionError(text + " can't be tapped (a list row? tapRow)");
		AppDriver.tap(pressed);
	}

	public static void type(EditText field, String text) {
		field.setText(text);
	}

	public static void tapDialogOk() throws Exception {
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_ok_layout));
	}

	public static SpotliveModule module(UIViewAcitivity screen) {
		return screen.spotliveModule;
	}

	/** Where the places the tests pick are. */
	static final Map<String, double[]> PLACES = new HashMap<String, double[]>();
	static {
		PLACES.put("上海", new double[] { 31.2304, 121.4737 });
		PLACES.put("苏州", new double[] { 31.2989, 120.5853 });
		PLACES.put("杭州", new double[] { 30.2741, 120.1551 });
	}

	/**
	 * Posts a goods on the shipper's form: name, start and end (picked in the place search, which
	 * hands them back with their positions), weight in tons.
	 */
	static void post(WuliushijiePostGoods form, String name, String start, String end, String tons) throws Exception {
		Activity screen = (Activity) form.context;
		String[] values = { name, start, end, "厢式货车", "明天", "12", "3", "", tons };
		for (int i = 0; i < values.length; i++)
			if (i == 1 || i == 2) {
				AppDriver.tap(form.fields[i]);
				Intent asked = shadowOf(screen).getNextStartedActivity();
				JSONObject place = new JSONObject().put("addressKey", values[i]).put("latKey", PLACES.get(values[i])[0])
						.put("lonKey", PLACES.get(values[i])[1]);
				shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PoiSearchActivity.address_from, place.toString()));
			} else
				type(form.fields[i], values[i]);
		tap(screen, "发布");
	}

	/**
	 * A shipper sees the logistics lines and posts two goods; a driver sees both among the nearby goods, is stopped until his
	 * audit has passed, bids on one (a price of nothing is refused by the form), and sees his bid
	 * in his bids; the shipper sees the bid on his goods and opens it to choose it, with the
	 * driver's name and price.
	 */
	@Test
	public void shipperPostsGoodsDriverBidsShipperSeesTheBid() throws Exception {
		AppDriver.as(activity, SHIPPER_APP, "13800008101", true);
		UIViewAcitivity lines = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8004, 8000, "0", 77);
		assertTrue(shown(lines), shown(lines).contains("沪苏专线") && shown(lines).contains("沪杭专线"));
		UIViewAcitivity postScreen = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8001, 8000, "0", 33);
		WuliushijiePostGoods form = (WuliushijiePostGoods) module(postScreen);
		post(form, "钢材", "上海", "苏州", "");
		assertEquals("请填写完整的货物信息", AppDriver.dialogMessage());
		post(form, "钢材", "上海", "苏州", "2.5");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		post(form, "木材", "杭州", "上海", "1");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		AppDriver.as(activity, DRIVER_APP, "13800008102", true);
		String driver = com.dalrator.sdk.helpers.UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr()).getShowName();
		UIViewAcitivity nearby = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8002, 8000, "0", 38);
		List<String> goods = rows(list(nearby));
		assertTrue(goods.toString(), goods.contains("厢式货车 , 上海 - 苏州 / 明天 , 2.5吨 , 12方 , 钢材"));
		assertTrue(goods.toString(), goods.contains("厢式货车 , 杭州 - 上海 / 明天 , 1.0吨 , 12方 , 木材"));
		tapRow(list(nearby), "钢材");
		assertEquals("请在通过车主认证后参与竞价", AppDriver.dialogMessage());
		// the audit is the platform's back office, which the stand-in doesn't have: passed here
		((WuliushijieGoodsNearBy) module(nearby)).userInfo.setAuditState(2);
		tapRow(list(nearby), "钢材");
		UIViewAcitivity bidding = AppDriver.next();
		assertTrue(shown(bidding), shown(bidding).contains("上海 - 苏州\n钢材"));
		tap(bidding, "提交报价");
		assertEquals("请填写正确的竞价价格", AppDriver.dialogMessage());
		List<EditText> fields = edits(bidding.getWindow().getDecorView());
		type(fields.get(0), "800");
		type(fields.get(1), "明早到");
		tap(bidding, "提交报价");
		assertEquals("竞标成功", ShadowToast.getTextOfLatestToast());

		UIViewAcitivity mine = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8006, 8000, "28", 0);
		assertTrue(rows(list(mine)).toString(), rows(list(mine)).get(0).contains("上海 - 苏州\n钢材")
				&& rows(list(mine)).get(0).contains("我的报价: ¥800.0  " + driver + "  明早到"));

		AppDriver.as(activity, SHIPPER_APP, "13800008101", false);
		mine = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8006, 8000, "28", 0);
		assertEquals(2, rows(list(mine)).size());
		tapRow(list(mine), "钢材");
		UIViewAcitivity bids = AppDriver.next();
		assertEquals("[¥800.0  " + driver + "  明早到]", rows(list(bids)).toString());
		tapRow(list(bids), "¥800.0");
		UIViewAcitivity choose = AppDriver.next();
		assertTrue(shown(choose), shown(choose).contains(driver) && shown(choose).contains("¥800.0"));

	}

	/** The driver's bid on the goods shown as name on his nearby goods: price and note. */
	void bid(String name, String price, String note) throws Exception {
		UIViewAcitivity nearby = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8002, 8000, "0", 38);
		((WuliushijieGoodsNearBy) module(nearby)).userInfo.setAuditState(2);
		tapRow(list(nearby), name);
		UIViewAcitivity bidding = AppDriver.next();
		List<EditText> fields = edits(bidding.getWindow().getDecorView());
		type(fields.get(0), price);
		type(fields.get(1), note);
		tap(bidding, "提交报价");
		assertEquals("竞标成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two drivers, each signed in where his device is, bid on a goods and show among the shipper's
	 * nearby drivers; the shipper takes the cheaper bid and the goods then shows that bid alone; the
	 * driver, busy, leaves the nearby drivers until he is idle again; his wallet shows the freight in
	 * its balance and records, and the cash-out form checks its amount.
	 */
	@Test
	public void shipperTakesABidDriverIsBusyAndPaid() throws Exception {
		String device = AppDriver.start(activity);
		AppDriver.as(activity, SHIPPER_APP, "13800008201", true);
		UIViewAcitivity postScreen = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8001, 8000, "0", 33);
		post((WuliushijiePostGoods) module(postScreen), "钢材", "上海", "苏州", "2.5");
		at(31.2404, 121.4737);
		AppDriver.as(activity, DRIVER_APP, "13800008202", true);
		AppDriver.registered(device, "31.2404");
		String driver = com.dalrator.sdk.helpers.UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr()).getShowName();
		bid("钢材", "800", "明早到");
		at(31.2504, 121.4737);
		AppDriver.as(activity, DRIVER_APP, "13800008203", true);
		AppDriver.registered(device, "31.2504");
		String other = com.dalrator.sdk.helpers.UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr()).getShowName();
		bid("钢材", "900", "");

		AppDriver.as(activity, SHIPPER_APP, "13800008201", false);
		at(31.2304, 121.4737);
		UIViewAcitivity drivers = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8003, 8000, "0", 35);
		assertEquals(2, rows(list(drivers)).size());
		assertTrue(rows(list(drivers)).get(0).startsWith(driver));

		UIViewAcitivity mine = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8006, 8000, "0", 95);
		tapRow(list(mine), "");
		UIViewAcitivity bids = AppDriver.next();
		assertEquals(2, rows(list(bids)).size());
		tapRow(list(bids), "¥800.0");
		assertEquals("选择此报价?", AppDriver.dialogMessage());
		tapDialogOk();
		assertEquals("已选定", ShadowToast.getTextOfLatestToast());
		tapRow(list(mine), "");
		bids = AppDriver.next();
		assertEquals("[¥800.0  " + driver + "  明早到]", rows(list(bids)).toString());

		drivers = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8003, 8000, "0", 35);
		assertEquals(1, rows(list(drivers)).size());
		assertTrue(rows(list(drivers)).get(0).startsWith(other));

		AppDriver.as(activity, DRIVER_APP, "13800008202", false);
		UIViewAcitivity wallet = AppDriver.open(SpotLiveEngine.FRAME_TYPE_WalletModule, 8005, 8000, "", 0);
		assertTrue(shown(wallet), shown(wallet).contains("账户余额: 800.0元"));
		tap(wallet, "收支明细");
		UIViewAcitivity records = AppDriver.next();
		assertEquals(1, rows(list(records)).size());
		assertTrue(rows(list(records)).get(0), rows(list(records)).get(0).startsWith("运费 钢材  +800.00元"));
		tap(wallet, "提现");
		UIViewAcitivity cashOut = AppDriver.next();
		assertTrue(shown(cashOut), shown(cashOut).contains("可提现金额: ¥800.0"));
		tapRow(list(cashOut), "提现到支付宝");
		UIViewAcitivity alipay = AppDriver.next();
		EditText amount = (EditText) alipay.findViewById(R.id.wlsj_2alipay_money);
		type(amount, "50");
		tap(alipay, "提交");
		assertEquals("最低提现100元", AppDriver.dialogMessage());
		type(amount, "2000");
		tap(alipay, "提交");
		assertEquals("每次最高提现1000元", AppDriver.dialogMessage());
		type(amount, "100");
		type((EditText) alipay.findViewById(R.id.wlsj_2alipay_id), "13800008202");
		type((EditText) alipay.findViewById(R.id.wlsj_2alipay_name), "张师傅");
		tap(alipay, "提交");
		assertEquals("提现申请已成功发送", AppDriver.dialogMessage());
		type(amount, "200");
		tap(alipay, "提交");
		assertEquals("提现申请已成功发送", AppDriver.dialogMessage());
		// the records come a page at a time (of one here): the older one when the user scrolls to the end
		Map data = ReflectionHelpers.callStaticMethod(BackendServer.class, "data");
		Object pageSize = data.put("pageSize", 1);
		tapRow(list(cashOut), "提现记录");
		UIViewAcitivity cashRecords = AppDriver.next();
		assertEquals(1, rows(list(cashRecords)).size());
		assertTrue(rows(list(cashRecords)).get(0), rows(list(cashRecords)).get(0).startsWith("提现 200.00元 到支付宝 13800008202"));
		RefreshListView end = (RefreshListView) list(cashRecords);
		end.onScrollStateChanged(end, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.idle();
		data.put("pageSize", pageSize);
		assertEquals(2, rows(list(cashRecords)).size());
		assertTrue(rows(list(cashRecords)).get(1), rows(list(cashRecords)).get(1).startsWith("提现 100.00元 到支付宝 13800008202"));
		// a negative amount is under the minimum too: nothing is sent (the balance below stays 500)
		tapRow(list(cashOut), "提现到银行卡");
		UIViewAcitivity card = AppDriver.next();
		type((EditText) card.findViewById(R.id.wlsj_2yinlian_user_name), "张师傅");
		type((EditText) card.findViewById(R.id.wlsj_2yinlian_id), "6222020200001234");
		type((EditText) card.findViewById(R.id.wlsj_2yinlian_bank_name), "工商银行");
		type((EditText) card.findViewById(R.id.wlsj_2yinlian_money), "-100");
		tap(card, "提交");
		assertEquals("每次最低提现100元", AppDriver.dialogMessage());
		AppDriver.as(activity, DRIVER_APP, "13800008202", false);
		wallet = AppDriver.open(SpotLiveEngine.FRAME_TYPE_WalletModule, 8005, 8000, "", 0);
		assertTrue(shown(wallet), shown(wallet).contains("账户余额: 500.0元"));
		tap(wallet, "收支明细");
		records = AppDriver.next();
		assertEquals(3, rows(list(records)).size());
		assertTrue(rows(list(records)).get(0), rows(list(records)).get(0).startsWith("提现 200.00元 到支付宝 13800008202"));

		AppDriver.ask(activity, DalratorConfSetting.CR_Revert_DriverState, null);
		AppDriver.as(activity, SHIPPER_APP, "13800008201", false);
		drivers = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8003, 8000, "0", 35);
		assertEquals(2, rows(list(drivers)).size());
	}

	public static List<EditText> edits(View view) {
		List<EditText> out = new ArrayList<EditText>();
		if (view instanceof EditText)
			out.add((EditText) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(edits(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	/** Taps this button of the action sheet shown now. */
	static void sheet(String button) throws Exception {
		assertTrue("no sheet shown", ShadowDialog.getLatestDialog().isShowing());
		View found = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
		if (found == null)
			throw new AssertionError("no " + button + " in " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		AppDriver.tap(found);
	}

	/** Taps this photo slot of the audit and, if a picture is given, picks it in the gallery and keeps the cropper's square. */
	static void photo(Activity audit, int slot, File picture) throws Exception {
		GridView grid = (GridView) audit.findViewById(R.id.wuliushijie_driver_audit_gridview_1);
		grid.performItemClick(grid.getAdapter().getView(slot, null, grid), slot, 0);
		AppDriver.idle();
		if (picture == null)
			return;
		sheet("从相册中获取");
		ShadowActivity shadow = shadowOf(audit);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("after_crop_image", picture.getPath()));
		AppDriver.idle();
	}

	/**
	 * A driver opens his audit from the levels: a photo slot whose sheet he cancelled takes a tap
	 * again; with both papers' photos, a vehicle type and a plate he submits, and when the plate
	 * isn't kept he is told so.
	 */
	@Test
	public void driverAuditTellsAPlateNotKept() throws Exception {
		AppDriver.as(activity, DRIVER_APP, "13800008301", true);
		UIViewAcitivity levels = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8000, 101, "2", 0);
		tapRow(list(levels), "车主认证");
		UIViewAcitivity audit = AppDriver.next();
		photo(audit, 0, null);
		sheet("取消");
		File picture = File.createTempFile("paper", ".jpg");
		photo(audit, 0, picture);
		photo(audit, 1, picture);
		AppDriver.tap(audit.findViewById(R.id.wuliushijie_driver_audit_choose_context));
		sheet("平板车");
		type((EditText) audit.findViewById(R.id.wuliushijie_driver_audit_car_number), "沪A12345");
		String write = DalratorConfSetting.CR_collection_write_value;
		DalratorConfSetting.CR_collection_write_value = "/social/user/not-served";
		try {
			tap(audit, "提交");
		} finally {
			DalratorConfSetting.CR_collection_write_value = write;
		}
		assertEquals("资料上传失败,请重新提交", AppDriver.dialogMessage());
	}

	/** A new user's wallet: 0 in the stand-in's currency, and no records. */
	@Test
	public void newWalletIsEmptyWithNoRecords() throws Exception {
		AppDriver.as(activity, DRIVER_APP, "13800008001", true);
		UIViewAcitivity wallet = AppDriver.open(SpotLiveEngine.FRAME_TYPE_WalletModule, 8005, 8000, "", 0);
		assertTrue(shown(wallet), shown(wallet).contains("账户余额: 0.0元"));
		AppDriver.tap(withText(wallet.getWindow().getDecorView(), "收支明细"));
		UIViewAcitivity records = AppDriver.next();
		assertTrue(shown(records), shown(records).contains("暂无记录"));
	}
}
