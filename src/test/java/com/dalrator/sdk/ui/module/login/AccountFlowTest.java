/*
 * Runs registration, password login, profile reading and logout through the app's own AsyncTasks
 * against the backend AppDriver starts. AppDriver makes each task's background part run inside
 * execute, so idling the main looper afterwards delivers its results. Each test registers its own
 * phone number. Outcomes are read from the app's last dialog, DalratorLoginAdapter's login flag
 * and the profile callback's result.
 */
package com.dalrator.sdk.ui.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration, login and logout through the app's own tasks against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	private Activity activity;
	/**
	 * Result of the last readProfile call; it stays null if the callback never ran.
	 */
	private String read;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	/**
	 * The background work has already finished when execute returns, so one idle of the main
	 * looper runs the posted result handling.
	 */
	private static void run(AsyncTask<String, ?, ?> task) {
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RegistrationScreenModule form(String phone, String password) throws Exception {
		RegistrationScreenModule module = new RegistrationScreenModule(activity);
		module.telInfo = phone;
		module.psdInfo = password;
		// The avatar path names an existing, empty temporary file.
		module.imagePath = File.createTempFile("avatar", ".png").getPath();
		return module;
	}

	private void register(String phone, String password) throws Exception {
		RegistrationScreenModule module = form(phone, password);
		// Passing 1 registers the account; the duplicate-phone check below passes 0 with a null
		// password.
		run(module.new PostRegistrationTask(1));
	}

	private void login(String phone, String password) {
		run(new TelLoginTask(phone, password, null, activity, null, null, null));
	}

	private void readProfile() {
		// Reset first, so a result from an earlier call cannot satisfy a later assertion.
		read = null;
		// Called before saveUserInfo, the same order AppDriver.signIn uses.
		DalratorLoginAdapter.tagEditUserInfo();
		DalratorLoginAdapter.saveUserInfo(activity, new GetUserInfoInterface() {
			public void afterGetUserInfo(String result) {
				read = result;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeredPhoneIsTakenAndWrongPasswordOrUnknownPhoneGetTheAppsMessages() throws Exception {
		register("13800000002", "secret2");
		// A second registration of the same phone must end in the app's already-exists dialog.
		run(form("13800000002", null).new PostRegistrationTask(0));
		assertEquals("此账号已经存在", AppDriver.dialogMessage());
		login("13800000002", "wrong");
		assertEquals(MousekeTools.getTextFromResId(activity, "psd_error"), AppDriver.dialogMessage());
		// An unknown number gets the not_register message, not psd_error, even with a password
		// valid elsewhere.
		login("13900000000", "secret2");
		assertEquals(MousekeTools.getTextFromResId(activity, "not_register"), AppDriver.dialogMessage());
		assertFalse(DalratorLoginAdapter.hasLogin());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		register("13800000003", "secret3");
		login("13800000003", "secret3");
		readProfile();
		assertNotNull(read);

		// The session's cookies are kept so they can be installed again after logout.
		String cookies = DalratorLoginAdapter.getCookieLastSave();
		DalratorLoginAdapter.loginOut(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DalratorLoginAdapter.hasLogin());
		// the cookies of the ended session no longer give the profile
		DalratorLoginAdapter.initStaticCookies(cookies);
		readProfile();
		// With the old cookies back, the profile read gives null and no login, so the server no
		// longer honours that session.
		assertNull(read);
		assertFalse(DalratorLoginAdapter.hasLogin());
	}

	@Test
	public void signedInUserSeesTheirNameOnTheUserInfoScreen() throws Exception {
		register("13800000004", "secret4");
		login("13800000004", "secret4");
		readProfile();
		// UIViewAcitivity reads type and itemId from these preferences to decide which screen to
		// build. commit writes them before the activity is created.
		SpotLiveEngine.userInfo.edit()
				.putInt("type", SpotLiveEngine.FRAME_TYPE_USERINFO).putLong("itemId", 104).commit();
		Activity screen = Robolectric.buildActivity(UIViewAcitivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The test never sets a name, so "tester" can only come from the profile the server
		// returned.
		assertEquals("tester", ((TextView) screen.findViewById(R.id.userinfo_siji_username)).getText().toString());
	}
}
