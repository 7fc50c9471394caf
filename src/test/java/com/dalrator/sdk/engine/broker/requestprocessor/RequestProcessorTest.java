/*
 * Checks SubsidyUpdateOrderStateTask end to end against a local HttpServer. The server records the
 * Aysecret header and the request body, and answers {"result":0} with a status the test chooses.
 * The order-state URL points at that server during a test and is restored afterwards. AsyncTask
 * work runs on the calling thread, so execute sends the request before it returns, and idling the
 * main looper then delivers the listener callback.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrator.sdk.engine.HTTPResponse;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UserResponseListener;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RequestProcessorTest {

	private HttpServer server;
	private String url;
	/**
	 * Captured when the test instance is created, before the test changes the static URL.
	 */
	private final String oldUrl = DalratorConfSetting.CR_yangche_Update_Order_state;
	/**
	 * Volatile because the handler thread writes them and the test thread reads them.
	 */
	private volatile String body, secret;
	private volatile int status = 200;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				secret = ex.getRequestHeaders().getFirst("Aysecret");
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int c; (c = in.read()) != -1;) {
					b.write(c);
				}
				body = b.toString("UTF-8");
				byte[] out = "{\"result\":0}".getBytes("UTF-8");
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		SpotLiveEngine.SecretKey = "KEY";
		// Runs background work inline, so each execute finishes its request before the next line
		// runs; the reset in stopServer undoes this.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
		ShadowPausedAsyncTask.reset();
		DalratorConfSetting.CR_yangche_Update_Order_state = oldUrl;
	}

	@Test
	public void orderStateUpdateSendsJsonAndHandsBackTheReplyOrNull() throws Exception {
		DalratorConfSetting.CR_yangche_Update_Order_state = url + "/cart/handler/update-order";
		// Gets one entry per callback: the reply data, or null when the listener got no response.
		final List<Object> got = new ArrayList<Object>();
		UserResponseListener listener = new UserResponseListener() {
			public void getResponse(HTTPResponse response) {
				got.add(response == null ? null : response.getResponseData());
			}
		};
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
				RuntimeEnvironment.getApplication(), "service", "S1", -1, null, null);
		task.hideDialog(true);
		task.setResponseListener(listener);
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject sent = new JSONObject(body);
		assertEquals("service", sent.getString("operation"));
		assertEquals("S1", sent.getString("orderNumber"));
		assertEquals(-1, sent.getInt("status"));
		// With null as the fifth constructor argument, no step field is sent at all.
		assertEquals(false, sent.has("step"));
		// The header carries the engine's SecretKey set in startServer.
		assertEquals("KEY", secret);

		// A 500 reply makes the listener receive null instead of data, as got.get(1) checks.
		status = 500;
		task = new SubsidyUpdateOrderStateTask(RuntimeEnvironment.getApplication(), "cancel",
				"S1", 10, "2", null);
		task.hideDialog(true);
		task.setResponseListener(listener);
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{\"result\":0}", got.get(0));
		assertNull(got.get(1));
	}
}
