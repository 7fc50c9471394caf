package com.dalrator.sdk.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StrictMode;

import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.sdk.forum.ForumRatingModule;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.stub.server.BackendServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens every frame type (and the themes and layouts the factory branches on) the way the stage does:
 * the "next_ui" preferences name the level, UIViewAcitivity builds its module through
 * SpotLiveEngine.makeModuleTypeInstance, sets it up and starts it, on the levels the app's own start
 * fetched from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleFactoryTest {

	/** Frame type: the spotlayouts its branch tests (the list frame's themes are opened apart). */
	private static final String LAYOUTS = "1:31,32,33,35,38,43,44,45,48,49,52,54,57,61,62,63,67,68,69,76,77,78,87,"
			+ "92,94,95,96,97,98,99,101,102,104,105,110,111,112,113,115,117,120,123,131,132,134,135,136;4:81;"
			+ "10:1,2;24:50,56;25:1,2,3,91,93;101:58,88,90,109;200:22,72,74,83,121,140;201:59,64,124;"
			+ "202:47,51,53,89;210:79,80,82,107,108,138;410:50,56,73,103,122,125";
	/** What the openers of the detail screens hand them before they open them (a blank object each; the forum message as the forum list parses it). */
	private static final String HANDED = "ui.module.MapDetailsModule.ayMarker,"
			+ "ui.module.suyun.SuyunOrderStep2Module.orderInfoClass,ui.module.suyun.SuyunServiceOrderDetailsModule.currentOrderInfo,"
			+ "ui.module.wuliushijie.WuliushijieChooseBid.currentProduct,ui.module.miaomu.MMMerchantsProductDetailsModule.currentProduct";
	private static final String LIST_THEMES = "1,3,4,5,6,7,8,9,11,12,13,14,15,16,19,20,21,23,25,28,100000";

	/** Ends the start as onDestroy does but for its System.exit (see AppStartTest). */
	@After
	public void stopEngine() {
		if (SpotLiveEngine.instance != null) {
			SpotLiveEngine.instance.stop();
			SpotLiveEngine.instance = null;
		}
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		SpotLiveEngine.db.close();
	}

	@Test
	public void everyFrameTypeOpens() throws Exception {
		BackendServer.start(URI.create(System.getProperty("dalrator.server")).getPort());
		List<String> failures = new ArrayList<String>();
		try {
			LaunchApp.start(RuntimeEnvironment.getApplication());
			assertTrue("the start stored no levels", SpotLiveEngine.itemDao.count() > 0);
			// the sweep opens every screen in one process: StrictMode's death penalty for leaked
			// database objects, which the start turns on outside production, would end the test JVM
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
			for (Field f : SpotLiveEngine.class.getFields())
				if (f.getName().matches("FRAME_TYPE_.*|Type_.*") && f.getType() == int.class
						&& Modifier.isStatic(f.getModifiers()))
					open(f.getName(), f.getInt(null), "", 0, failures);
			for (String theme : LIST_THEMES.split(","))
				open("FRAME_TYPE_LIST theme", 1, theme, 0, failures);
			for (String entry : LAYOUTS.split(";"))
				for (String layout : entry.split(":")[1].split(","))
					open("layout", Integer.parseInt(entry.split(":")[0]), "0", Long.parseLong(layout), failures);
		} finally {
			BackendServer.stop();
		}
		for (String failure : failures)
			System.out.println(failure);
		assertTrue(failures.size() + " frames fail:\n" + String.join("\n", failures), failures.isEmpty());
	}

	private static void open(String name, int type, String theme, long layout, List<String> failures) throws Exception {
		for (String handed : HANDED.split(",")) {
			int dot = handed.lastIndexOf('.');
			Field field = Class.forName("com.dalrator.sdk." + handed.substring(0, dot)).getField(handed.substring(dot + 1));
			field.set(null, field.getType().newInstance());
		}
		handVertical();
		ForumRatingModule.forumMessage = (ForumMessage) ForumMessage.getForumMessages(
				"{\"messages\":[{\"id\":1,\"title\":\"t\",\"message\":\"m\",\"images\":\"[]\",\"user\":\"1\"}],"
				+ "\"user\":{\"1\":{\"id\":\"1\"}}}").get(0);
		SpotLiveEngine.userInfo.edit().putInt("type", type).putString("theme", theme).putLong("spotlayout", layout)
				.putLong("itemId", 101).putLong("parentId", 0).commit();
		ActivityController<UIViewAcitivity> screen = Robolectric.buildActivity(UIViewAcitivity.class);
		try {
			screen.setup();
			idle(3);
			screen.pause().stop();
		} catch (Throwable e) {
			StackTraceElement at = null;
			for (Throwable c = e; c != null && at == null; c = c.getCause())
				for (StackTraceElement s : c.getStackTrace())
					if (s.getClassName().startsWith("com.dalrator.") && at == null)
						at = s;
			failures.add(name + " type=" + type + " theme=" + theme + " layout=" + layout + ": " + e + " at " + at);
		}
		try {
			screen.destroy(); // a failed screen is taken down too, so that nothing of it runs on
		} catch (Throwable e) {
		}
	}

	static void handVertical() throws Exception {
		String prod = "{\"id\":5,\"name\":\"Pine\",\"cloudBooth\":[3],\"pricing\":{\"price\":12.5,\"settlementFee\":10,\"default\":{\"price\":12.5}},\"inventory\":{\"default\":{\"quantity\":3}},\"images\":[]}";
		com.dalrator.sdk.tools.merchants.MerchantsProduct p = com.dalrator.sdk.tools.merchants.MerchantsProduct.getMerchantsProduct(new JSONObject(prod));
		com.dalrator.sdk.ui.module.suyun.SuyunOrderInfoClass info = new com.dalrator.sdk.ui.module.suyun.SuyunOrderInfoClass();
		com.dalrator.sdk.ui.module.suyun.SuyunRoute route = new com.dalrator.sdk.ui.module.suyun.SuyunRoute();
		List addr = new ArrayList();
		for (int i = 0; i < 2; i++) { com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo a = new com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo(); a.street = "S" + i; a.latitude = 31 + i; a.longitude = 121; addr.add(a); }
		route.setRoute(addr);
		info.setSuyunRoute(route);
		com.dalrator.sdk.ui.module.suyun.SuyunOrderStep2Module.orderInfoClass = info;
		com.dalrator.sdk.ui.module.suyun.SuyunOrderStep2Module.orderCar = p;
		com.dalrator.sdk.ui.module.suyun.SuyunServiceOrderDetailsModule.currentOrderInfo = com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem.getOrderResponseItem("{\"id\":7,\"invoiceNumber\":\"N7\",\"addressJson\":\"[]\",\"itemsJson\":" + JSONObject.quote("[" + prod + "]") + "}", null);
		com.dalrator.sdk.ui.module.wuliushijie.WuliushijieChooseBid.currentProduct = p;
		com.dalrator.sdk.ui.module.wuliushijie.WuliushijieChooseBid.currentBid = com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieGoodsBid.getGoodsBid(new JSONObject("{\"id\":\"1\",\"price\":30,\"comment\":\"c\",\"seller\":{\"id\":9,\"firstname\":\"Li\"}}"));
		com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductDetailsModule.currentProduct = p;
	}

	private static void idle(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
