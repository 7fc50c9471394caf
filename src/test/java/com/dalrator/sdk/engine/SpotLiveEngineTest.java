/*
 * Runs SpotLiveEngine against an HttpServer on a loopback port. The server records each /ayrest/
 * request as its path and body, and answers "{}" with a status the test can change. setUp points
 * the engine's host at that server; tearDown restores the earlier host and the StrictMode policy.
 * Asynchronous engine work is awaited by polling: waitFor idles the main looper, and the start
 * test polls the message table.
 */
package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.StrictMode;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.History;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.UserMessage;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the engine against a server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class SpotLiveEngineTest {

	private HttpServer server;
	private String oldHost;
	/**
	 * The server's handler threads write to it while the test thread reads it, hence the
	 * synchronized list.
	 */
	private final List requests = Collections.synchronizedList(new ArrayList());
	private Activity activity;
	/**
	 * Volatile, so the handler thread sees a test's change to 500.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		// the databases that earlier tests' Applications left open are finalized before the start turns on StrictMode's death penalty for leaked ones
		System.gc();
		System.runFinalization();
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// host is set.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ayrest/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The whole request body is read before the reply, so it can be recorded together
				// with the path.
				for (int b; (b = in.read()) >= 0;)
					body.write(b);
				requests.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
				byte[] answer = "{}".getBytes("UTF-8");
				// Every request gets the same "{}" body; only the status changes.
				exchange.sendResponseHeaders(status, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		oldHost = DalratorConfSetting.fixedUrl;
		MousekeTools.initInterfaceWithNewHost(activity, "http://localhost:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
		// the start turns on StrictMode's death penalty, which would outlive this test in the JVM
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		MousekeTools.initInterfaceWithNewHost(activity, oldHost);
	}

	/**
	 * updateList sets updated[0], and each showProgressDialog call increments dialogs[0]. The
	 * arrays let the anonymous class change values the test then reads.
	 */
	private static AyModuleUpdateInterface updater(final boolean[] updated, final int[] dialogs) {
		return new AyModuleUpdateInterface() {
			public void updateList() {
				updated[0] = true;
			}

			public void showProgressDialog() {
				dialogs[0]++;
			}

			public void setAyTitle(String title) {
			}

			public void spotliveOnPause() {
			}

			public void spotliveOnResume() {
			}

			public void ayRecycle() {
			}
		};
	}

	/**
	 * Polls for up to 200 rounds of 25 ms, about five seconds, idling the main looper each round
	 * so callbacks posted there run. On timeout it returns without failing and leaves that to the
	 * caller's assertion.
	 */
	private static void waitFor(boolean[] done) throws InterruptedException {
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The home level reaching the tab bar is the start test's path; these are the engine's own rules.
	@Test
	public void startReadsTheAppKeysAndResendsSavedForms() throws Exception {
		// A saved form and one stored user message give start something to resend and something to
		// clear.
		MousekeTools.saveJson("[{\"formname\":\"message\"}]", 1);
		SpotLiveEngine.userMessageDao.insert(new UserMessage(null, "5"));
		SpotliveTabBarRootActivity.dm = null;

		new SpotLiveEngine(activity).start(activity, "tag");

		assertEquals("YOUR_SECRET_KEY_DEFAULT", SpotLiveEngine.SecretKey);
		assertEquals("YOUR_APP_ID_DEFAULT", SpotLiveEngine.AppId);
		List history = MousekeTools.getHistoryHandler().readAllHistory();
		assertEquals(1, history.size());
		assertEquals("YOUR_SECRET_KEY_DEFAULT", ((History) history.get(0)).getSecretKey());
		// The message table empties in the background, so its count is polled for up to about five
		// seconds.
		for (int i = 0; i < 200 && SpotLiveEngine.userMessageDao.count() > 0; i++)
			Thread.sleep(25);
		assertEquals(0, SpotLiveEngine.userMessageDao.count());
		// The saved form reaches the server as the body of /ayrest/post.
		assertTrue(requests.contains("/ayrest/post [{\"formname\":\"message\"}]"));
	}

	@Test
	public void aFailedReadKeepsTheStoredLevelAndStillCallsTheScreenBack() throws Exception {
		Item stored = new Item();
		stored.setItemId(21L);
		stored.setParentId(5L);
		stored.setType("1");
		SpotLiveEngine.itemDao.insert(stored);
		// With the server failing, the level read must keep item 21 and still call updateList.
		status = 500;

		SpotLiveEngine engine = new SpotLiveEngine(activity);
		boolean[] updated = { false };
		int[] dialogs = { 0 };
		engine.mountLevelDescription(new AyTransaction(5L, 0L, 0), updater(updated, dialogs));
		// The progress dialog shows at once, before any reply has come.
		assertEquals(1, dialogs[0]);
		waitFor(updated);
		assertTrue(updated[0]);
		assertEquals(1, MousekeTools.getShowItems(5L, 0, 1).size());
		// the home level shows no progress dialog
		updated[0] = false;
		engine.mountLevelDescription(new AyTransaction(DalratorConfSetting.HomePageId, null, 0),
				updater(updated, dialogs));
		waitFor(updated);
		assertEquals(1, dialogs[0]);
	}
}
