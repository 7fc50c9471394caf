package com.dalrator.sdk.ui.module.suyun;

import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.list;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.module;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.next;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.rows;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.shown;
import static com.dalrator.sdk.ui.module.wuliushijie.WuliushijieJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.login.AppDriver;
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
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_05";
		AppDriver.signUp(activity, "13800008302", "secret");
		UIViewAcitivity allocation = AppDriver.open(SpotLiveEngine.FRAME_TYPE_OrderAllocationModule, 8013, 8010, "", 0);
		assertEquals(0, rows(list(allocation)).size());
		assertTrue(shown(allocation), shown(allocation).contains("暂无待分配订单"));
		UIViewAcitivity orders = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, 8012, 8010, "", 0);
		assertEquals(0, rows(list(orders)).size());
		assertTrue(shown(orders), shown(orders).contains("暂无订单"));
	}
}
