package com.dalrator.sdk.ui.module.suyun;

import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.at;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.list;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.module;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.rows;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.shown;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.tap;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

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
		// as at the app's start: the order list loads when it first shows, the shop's cart is made
		SuyunOrderListModule.Just_submit_an_order = true;
		com.dalrator.sdk.pay.ShoppingPeople.initShoppingInstance(activity);
	}

	@After
	public void tearDown() {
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
		assertEquals("[中型货车  起步价¥80.0(含10公里), 小面包车  起步价¥30.0(含5公里)]", cars.toString());
		order.carGroup.check(1);
		tap(step1, "下一步");
		assertEquals("请先编辑地址", ShadowToast.getTextOfLatestToast());

		UIViewAcitivity step2 = toStep2();
		String shown = shown(step2);
		assertTrue(shown, shown.contains("人民广场") && shown.contains("虹桥火车站") && shown.contains("用车时间: 立即用车"));
		assertEquals(15.2, SuyunOrderStep2Module.orderInfoClass.getTotalDistance(), 0.05);
		// 30 for the first 5 km, 3 a km for the 10.2 km above
		assertTrue(shown, shown.contains("小面包车 预估 ¥61.0"));
		assertTrue(((SuyunOrderStep2Module) module(step2)).submit.isEnabled());
	}

	/** With no orders submitted, the driver's order list and the allocation say there are none. */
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

	/** The order's first step for the 小面包车 and the two stops, as the address search hands them over; "下一步" opens the second. */
	static UIViewAcitivity toStep2() throws Exception {
		UIViewAcitivity step1 = AppDriver.open(SpotLiveEngine.FRAME_TYPE_suyun_order_info, 8011, 8010, "", 0);
		SuyunOrderStep1Module order = (SuyunOrderStep1Module) module(step1);
		order.carGroup.check(1);
		order.waitFor = SuyunOrderStep1Module.wait_address;
		order.clickPosition = 0;
		order.sendInitImageMessage(stop("人民广场", 31.2304, 121.4737));
		order.clickPosition = 1;
		order.sendInitImageMessage(stop("虹桥火车站", 31.1940, 121.3200));
		tap(step1, "下一步");
		return AppDriver.next();
	}

	/**
	 * A user submits a two-stop order for a car; unpaid (Alipay takes no payment), it shows so in
	 * his order list and in the drivers' allocation, where a driver opens it with its route and
	 * fare; his first step takes it: it leaves the allocation, shows in his order list, its details
	 * show him to the user, and the map shows the two sides where their device's registration, sent
	 * as each signed in, put them.
	 */
	@Test
	public void submittedOrderInListAllocationDetailsAndMap() throws Exception {
		String device = AppDriver.start(activity);
		at(31.2304, 121.4737);
		AppDriver.as(activity, "YOUR_SECRET_KEY", "13800008401", true);
		AppDriver.registered(device, "31.2304");
		UIViewAcitivity step2 = toStep2();
		tap(step2, "提交订单");
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		UIViewAcitivity orders = AppDriver.next();
		assertEquals(1, rows(list(orders)).size());
		assertTrue(rows(list(orders)).get(0), rows(list(orders)).get(0).contains("订单金额: 60.6 / 未支付 / 用车方式: 立即用车"));

		at(31.2, 121.4);
		AppDriver.as(activity, "APP_SECRET_KEY_12", "13800008402", true);
		AppDriver.registered(device, "31.2");
		String driverName = com.dalrator.sdk.helpers.UserInfo.getUserInfo(DalratorLoginAdapter.getUserInfoStr()).getShowName();
		UIViewAcitivity allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(1, rows(list(allocation)).size());
		tapRow(list(allocation), "未支付");
		UIViewAcitivity details = AppDriver.next();
		String shown = shown(details);
		assertTrue(shown, shown.contains("人民广场") && shown.contains("虹桥火车站") && shown.contains("联系货主")
				&& shown.contains("约¥60.6") && shown.contains("预估里程:15.2km") && shown.contains("起步价: ¥30.0")
				&& shown.contains("超里程费: 3.0元/公里"));
		ListView steps = (ListView) details.findViewById(R.id.suyun_service_process);
		tapRow(steps, "在去人民广场的路上");
		assertTrue(rows(steps).toString(), rows(steps).get(rows(steps).size() - 1).startsWith("在人民广场,已装货完成"));

		allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(0, rows(list(allocation)).size());
		SuyunOrderListModule.Just_submit_an_order = true;
		orders = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, 8012, 8010, "", 0);
		assertEquals(1, rows(list(orders)).size());

		at(31.2304, 121.4737);
		AppDriver.as(activity, "YOUR_SECRET_KEY", "13800008401", false);
		AppDriver.registered(device, "31.2304");
		SuyunOrderListModule.Just_submit_an_order = true;
		orders = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, 8012, 8010, "", 0);
		// the user's app opens no details from its list (that tap is the driver app's): handed over as the row holds it
		SuyunServiceOrderDetailsModule.currentOrderInfo = (OrderResponseItem) ((SuyunOrderListModule) module(orders)).orderResponseItems.get(0);
		details = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunServiceOrderDetailsModule, 8012, 8010, "", 0);
		assertTrue(shown(details), shown(details).contains("联系司机") && shown(details).contains(driverName)
				&& shown(details).contains("订单已分配给司机"));

		tap(details, "司机位置");
		// the map polls where the two sides are, on its timer
		SuyunMapModule map = (SuyunMapModule) module(AppDriver.next());
		for (int i = 0; i < 50 && map.siji == null; i++) {
			Thread.sleep(100);
			AppDriver.idle();
		}
		DalratorTimer.cancelAllTimer();
		assertEquals(31.2304, map.user.latitude, 1e-9);
		assertEquals(121.4000, map.siji.longitude, 1e-9);
	}

	/**
	 * A driver starts taking orders and drives back empty to a destination (refused without one);
	 * the screen shows his state again when it opens.
	 */
	@Test
	public void driverStateChangesAndShows() throws Exception {
		AppDriver.as(activity, "APP_SECRET_KEY_12", "13800008501", true);
		UIViewAcitivity state = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8013, 8010, "19", 0);
		tap(state, "开始接单");
		assertTrue(shown(state), shown(state).contains("停止接单"));
		tap(state, "返空");
		tap(state, "提交状态");
		assertEquals("请输入返程目的地", AppDriver.dialogMessage());
		((EditText) state.findViewById(R.id.driver_update_fankongvalue)).setText("苏州");
		tap(state, "提交状态");

		state = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 8013, 8010, "19", 0);
		DriverUpdateStateModule shownState = (DriverUpdateStateModule) module(state);
		assertTrue(shown(state), shown(state).contains("停止接单"));
		assertEquals("苏州", ((EditText) state.findViewById(R.id.driver_update_fankongvalue)).getText().toString());
		assertFalse(shownState.chooseZhuanche);
	}
}
