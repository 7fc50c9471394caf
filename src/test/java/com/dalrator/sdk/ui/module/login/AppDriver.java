package com.dalrator.sdk.ui.module.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.dalrator.apps.main.GetuiBaseReceiver;
import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.stub.server.BackendServer;
import com.dalrator.stub.server.ContentPaths;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: drives the app as a user would against the backend stand-in. begin() starts the
 * stand-in on the port of the dalrator.server setting and the engine on a plain activity, with the
 * base URLs pointed at it and the app's AsyncTasks run at once; end() stops both.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static Activity begin() throws Exception {
		String server = System.getProperty("dalrator.server");
		BackendServer.start(URI.create(server).getPort());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SpotLiveEngine(activity.getApplication());
		// an earlier test may have pointed the base URLs elsewhere
		MousekeTools.initInterfaceWithNewHost(activity, server);
		DalratorLoginAdapter.clearCookies();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		return activity;
	}

	public static void end() {
		BaseTask.deleteAllTask();
		ShadowPausedAsyncTask.reset();
		BackendServer.stop();
		// closed here, not left for a later start's StrictMode death penalty (see AppStartTest)
		if (SpotLiveEngine.db != null)
			SpotLiveEngine.db.close();
	}

	/**
	 * Starts the app from its launcher as a new process does (the push service hands it its client
	 * id anew), with StrictMode's death penalty for leaked databases off again; returns the device's
	 * client id once the stand-in holds the registration of the start.
	 */
	public static String start(Activity activity) throws Exception {
		ReflectionHelpers.setField(PushManager.getInstance(), "clientId", null);
		LaunchApp.start(activity.getApplication());
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		String device = GetuiBaseReceiver.getClientId(activity);
		registered(device, null);
		return device;
	}

	/** The position of the device's registration at the stand-in, once it has this latitude (any: null; a bounded wait). */
	public static String registered(String device, String latitude) throws InterruptedException {
		for (int i = 0; i < 100 && (ContentPaths.device(device) == null
				|| latitude != null && !latitude.equals(ContentPaths.device(device).get("latitude"))); i++)
			Thread.sleep(50);
		Map registration = ContentPaths.device(device);
		return registration == null ? null : registration.get("latitude") + " " + registration.get("longitude");
	}

	/** Registers the phone through the registration screen's task, signs in and reads the profile. */
	public static void signUp(Activity activity, String phone, String password) throws Exception {
		RegistrationScreenModule module = new RegistrationScreenModule(activity);
		module.telInfo = phone;
		module.psdInfo = password;
		module.imagePath = File.createTempFile("avatar", ".png").getPath();
		module.new PostRegistrationTask(1).execute();
		idle();
		signIn(activity, phone, password);
	}

	/** Signs in with the password and reads the profile, as the login screen does. */
	public static void signIn(Activity activity, String phone, String password) {
		new TelLoginTask(phone, password, null, activity, null, null, null).execute();
		idle();
		DalratorLoginAdapter.tagEditUserInfo();
		DalratorLoginAdapter.saveUserInfo(activity, new GetUserInfoInterface() {
			public void afterGetUserInfo(String result) {
			}
		});
		idle();
	}

	/** Opens the screen of this frame type for the item, as the stage does from the "next_ui" preferences. */
	public static UIViewAcitivity open(int type, long itemId, long parentId, String theme, long layout) {
		SpotLiveEngine.userInfo.edit().putInt("type", type).putString("theme", theme).putLong("spotlayout", layout)
				.putLong("itemId", itemId).putLong("parentId", parentId).commit();
		UIViewAcitivity screen = Robolectric.buildActivity(UIViewAcitivity.class).setup().get();
		idle();
		return screen;
	}

	/** A tap after a pause, so that AvoidDoubleClick lets it through, and what it starts. */
	public static void tap(View view) throws Exception {
		Field last = AvoidDoubleClick.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -1);
		view.performClick();
		idle();
	}

	/** Signs this phone's account in on the app of this key, making it the first time. */
	public static void as(Activity activity, String app, String phone, boolean first) throws Exception {
		SpotLiveEngine.SecretKey = app;
		DalratorLoginAdapter.clearCookies();
		if (first)
			signUp(activity, phone, "secret");
		else
			signIn(activity, phone, "secret");
	}

	/** The screen that the last tap started, built as the system does from its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			T screen = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
			idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The message of the app's dialog shown last. */
	public static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_message)).getText().toString();
	}

	/** What the app's own JSON task gets back from this path for this body. */
	public static String ask(Context context, String url, JSONObject body) {
		final String[] answer = new String[1];
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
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
		idle();
		return answer[0];
	}

	/** The bytes the stand-in serves at this URL. */
	public static byte[] read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs what is posted to the main thread, a little of its delayed work too. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
