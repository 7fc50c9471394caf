package com.dalrator.sdk.ui.module.suyun;

import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.list;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.module;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.next;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.rows;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.shown;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.tap;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.stub.server.HeldOrders;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 速运 driven as its users and drivers would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuyunJobsTest {

	Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		// as at the app's start: the order list loads when it first shows
		SuyunOrderListModule.Just_submit_an_order = true;
	}

	@After
	public void tearDown() {
		HeldOrders.release();
		AppDriver.end();
	}

	/** A stop as the address search hands it to the order's first step. */
	static String stop(String street, double latitude, double longitude) {
		SuyunSingleAddressInfo stop = new SuyunSingleAddressInfo();
		stop.street = street;
		stop.latitude = latitude;
		stop.longitude = longitude;
		return stop.toJson().toString();
	}

	/**
	 * The first step lists the cars of its level with their base fares and refuses to go on while
	 * a stop has no address; with both stops the second step opens with the route, prices the
	 * trip by its driving distance and lets the order be submitted.
	 */
	@Test
	public void orderStepsListTheCarsAndPriceTheRoute() throws Exception {
		SpotLiveEngine.SecretKey = "YOUR_SECRET_KEY";
		AppDriver.signUp(activity, "13800008301", "secret");
		UIViewAcitivity step1 = AppDriver.open(SpotLiveEngine.FRAME_TYPE_suyun_order_info, 8011, 8010, "", 0);
		SuyunOrderStep1Module order = (SuyunOrderStep1Module) module(step1);
		List<String> cars = new ArrayList<String>();
		for (int i = 0; i < order.carGroup.getChildCount(); i++)
			cars.add(((RadioButton) order.carGroup.getChildAt(i)).getText().toString());
		assertEquals(2, cars.size());
		assertTrue(cars.toString(), cars.get(0).startsWith("中型货车  起步价¥") && cars.get(1).startsWith("小面包车  起步价¥"));
		order.carGroup.check(1);
		tap(step1, "下一步");
		assertEquals("请先编辑地址", ShadowToast.getTextOfLatestToast());

		order.waitFor = SuyunOrderStep1Module.wait_address;
		order.clickPosition = 0;
		order.sendInitImageMessage(stop("人民广场", 31.2304, 121.4737));
		order.clickPosition = 1;
		order.sendInitImageMessage(stop("虹桥火车站", 31.1940, 121.3200));
		tap(step1, "下一步");
		UIViewAcitivity step2 = next(step1);
		String shown = shown(step2);
		assertTrue(shown, shown.contains("人民广场") && shown.contains("虹桥火车站") && shown.contains("用车时间: 立即用车"));
		assertEquals(15.2, SuyunOrderStep2Module.orderInfoClass.getTotalDistance(), 0.05);
		assertTrue(shown, shown.contains("小面包车 预估 ¥"));
		assertTrue(((SuyunOrderStep2Module) module(step2)).submit.isEnabled());
	}

	/** With no orders held, the driver's order list and the allocation say there are none. */
	@Test
	public void driverListsAndAllocationWithoutOrders() throws Exception {
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_12";
		AppDriver.signUp(activity, "13800008302", "secret");
		UIViewAcitivity allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(0, rows(list(allocation)).size());
		assertTrue(shown(allocation), shown(allocation).contains("暂无待分配订单"));
		UIViewAcitivity orders = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, 8012, 8010, "", 0);
		assertEquals(0, rows(list(orders)).size());
		assertTrue(shown(orders), shown(orders).contains("暂无订单"));
	}

	/** Signs this phone's account in on the user's ("YOUR_SECRET_KEY") or a driver's app, making it the first time. */
	void as(String app, String phone, boolean first) throws Exception {
		SpotLiveEngine.SecretKey = app;
		DalratorLoginAdapter.clearCookies();
		if (first)
			AppDriver.signUp(activity, phone, "secret");
		else
			AppDriver.signIn(activity, phone, "secret");
	}

	/** What the app's own JSON task gets back from this path for this body. */
	String ask(String url, JSONObject body) {
		final String[] answer = new String[1];
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(activity);
		task.setRequestUrl(url, body);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String result) {
				answer[0] = result;
			}

			public void onFailed(String reason) {
				answer[0] = "failed: " + reason;
			}
		});
		task.execute();
		AppDriver.idle();
		return answer[0];
	}

	/**
	 * A user's two-stop order, as the shop's paths hold it, waits in the drivers' allocation and
	 * opens there with its number and route; once a driver carries it, it leaves the allocation,
	 * shows in his order list, its details show the driver to the user, and the map's positions
	 * are those the two sides sent.
	 */
	@Test
	public void heldOrderInAllocationListDetailsAndMap() throws Exception {
		as("YOUR_SECRET_KEY", "13800008401", true);
		JSONObject here = new JSONObject();
		here.put("latitude", 31.2304);
		here.put("longitude", 121.4737);
		ask(DalratorConfSetting.CR_search_driver_nearBy, here);
		as("APP_SECRET_KEY_12", "13800008402", true);
		JSONObject car = new JSONObject();
		car.put("latitude", 31.2000);
		car.put("longitude", 121.4000);
		ask(DalratorConfSetting.CR_Post_Location, car);
		String user = HeldOrders.accountId("13800008401"), driver = HeldOrders.accountId("13800008402");
		String driverName = com.dalrator.sdk.helpers.UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr()).getShowName();

		JSONArray stops = new JSONArray();
		// the stops as the second step submits them, numbered
		stops.put(new JSONObject(stop("人民广场", 31.2304, 121.4737)).put("pathStep", "1"));
		stops.put(new JSONObject(stop("虹桥火车站", 31.1940, 121.3200)).put("pathStep", "2"));
		Map order = new LinkedHashMap();
		order.put("id", 1);
		order.put("orderSerialNumber", "SY17000000010001");
		order.put("invoiceNumber", "SY17000000010001");
		order.put("deviceUser", user);
		order.put("orderDate", "1700000001");
		order.put("totalDue", 60.0);
		order.put("options", "{\"用车时间\":\"立即用车\"}");
		order.put("addressJson", stops.toString());
		// the car bought for the route's kilometres, with its pricing (the fare details read it)
		order.put("itemsJson", new JSONArray().put(new JSONObject().put("id", 7390).put("name", "小面包车")
				.put("order", "{\"quantity\":\"15.2\",\"price\":3}")
				.put("pricing", new JSONObject().put("settlementFee", 30).put("default", new JSONObject().put("price", 30))))
				.toString());
		order.put("supportUser", "");
		order.put("supportDate", 0);
		List<Map> held = new ArrayList<Map>();
		held.add(order);
		HeldOrders.hold(held);

		UIViewAcitivity allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(1, rows(list(allocation)).size());
		tapRow(list(allocation), "");
		UIViewAcitivity details = next(allocation);
		String shown = shown(details);
		assertTrue(shown, shown.contains("订单编号: SY17000000010001") && shown.contains("人民广场") && shown.contains("虹桥火车站")
				&& shown.contains("联系货主"));

		order.put("supportUser", driver);
		order.put("supportDate", 1700000100);
		allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(0, rows(list(allocation)).size());
		UIViewAcitivity orders = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, 8012, 8010, "", 0);
		assertEquals(1, rows(list(orders)).size());

		as("YOUR_SECRET_KEY", "13800008401", false);
		// the user's order list is the shop's (fetch-orders): its row, as the list hands it over
		SuyunServiceOrderDetailsModule.currentOrderInfo = (com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem) com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem
				.getResponseOrders(new JSONObject().put("orders", new JSONObject().put("1", new JSONObject(order))).toString()).get(0);
		details = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunServiceOrderDetailsModule, 8012, 8010, "", 0);
		assertTrue(shown(details), shown(details).contains("联系司机") && shown(details).contains(driverName));

		SuyunGetLocationTask where = new SuyunGetLocationTask(activity, "SY17000000010001", user, driver);
		final String[] map = new String[1];
		where.setLocationInterface(new SuyunGetLocationTask.LocationInterface() {
			public void onGetLocationSuccess(String result) {
				map[0] = result;
			}

			public void onGetLocationFailed() {
			}
		});
		where.execute();
		AppDriver.idle();
		JSONObject positions = new JSONObject(map[0]);
		assertEquals(31.2304, positions.getJSONObject("user").getDouble("latitude"), 1e-9);
		assertEquals(121.4000, positions.getJSONObject("transporter").getDouble("longitude"), 1e-9);
	}
}
