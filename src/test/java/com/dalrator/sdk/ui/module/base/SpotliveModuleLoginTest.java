/*
 * Drives SpotliveModule's login pages against the backend that AppDriver.begin starts. An SMS
 * sign-up reads its code from what the server prints to System.out and types it back in. The test
 * then follows either the profile page or a later password sign-in, and checks
 * DalratorLoginAdapter's login flag and stored profile. System.out is redirected into a buffer in
 * setUp and restored in tearDown, before the driver stops the server.
 */
package com.dalrator.sdk.ui.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.module.login.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's own login pages against the server stand-in: SMS sign-up, profile, password sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SpotliveModuleLoginTest {

	private Activity activity;
	private PrintStream out;
	/**
	 * Holds everything printed during one test, including the SMS codes signUpBySms searches for.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		// the stand-in has no SMS gateway: it prints the code
		out = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() {
		// The real stream goes back first, so output from the shutdown below is not captured.
		System.setOut(out);
		AppDriver.end();
	}

	/** A tap after a pause, so that AvoidDoubleClick lets it through. */
	private static void tap(View page, int id) throws Exception {
		AppDriver.tap(page.findViewById(id));
	}

	/**
	 * Follows the user's path: open the registration page, request a code, copy the printed code
	 * in, enter the password twice and register. Returns the module on whatever page registration
	 * leads to.
	 */
	private SpotliveModule signUpBySms(String phone, String password) throws Exception {
		SpotliveModule module = new SpotliveModule(activity);
		module.initSpotliveModuleUi();
		module.showLoginUi();
		tap(module.loginViewpager1, R.id.registration);
		module.viewpager2_phone.setText(phone);
		tap(module.viewpager2_getcode, R.id.login_for_china_getcodebtn);
		// Matches text of the form "<phone>: your code is <digits>". Keying on the phone keeps
		// codes printed for other numbers from matching. For 13800000021, group 1 is the digits
		// after that number's line.
		Matcher code = Pattern.compile(phone + ": your code is (\\d+)").matcher(printed.toString());
		// Fails if no code was printed for this phone.
		assertTrue(code.find());
		module.viewpager2_code_num.setText(code.group(1));
		module.viewpager2_psd.setText(password);
		module.viewpager2_psd_ag.setText(password);
		tap(module.loginViewpager2, R.id.login_viewpager_2_register);
		return module;
	}

	@Test
	public void smsSignUpGoesOnToTheProfileWhichIsSaved() throws Exception {
		SpotliveModule module = signUpBySms("13800000021", "secret21");
		assertTrue(DalratorLoginAdapter.hasLogin());
		// Item 2 of the login pager is the profile page, which the sign-up moves on to.
		assertEquals(2, module.loginViewpager.getCurrentItem());

		module.lastName.setText("Wang");
		module.firstName.setText("Li");
		module.displayName.setText("wl");
		// The choice is set directly to the localized login_women text instead of through a
		// picker. The stored gender then reads "F".
		module.sexChooseStr = MousekeTools.getTextFromResId(activity, "login_women");
		tap(module.loginViewpager3, R.id.login_viewpager_3_register);
		// The login layout is hidden once the profile is submitted.
		assertEquals(View.GONE, module.loginUiLayout.getVisibility());
		assertEquals("Wang", DalratorLoginAdapter.getUserInfoFromLocal().getLastname());
		assertEquals("F", DalratorLoginAdapter.getUserInfoFromLocal().getGender());
	}

	@Test
	public void passwordSetAtSmsSignUpSignsInOnTheFirstPage() throws Exception {
		SpotliveModule module = signUpBySms("13800000022", "secret22");
		// Dropping the sign-up's cookies means the hasLogin check below can only pass through the
		// password sign-in.
		DalratorLoginAdapter.clearCookies();
		module.showLoginUi();
		module.phone.setText("13800000022");
		module.psd.setText("secret22");
		tap(module.loginViewpager1, R.id.login_viewpager_1_login);
		assertTrue(DalratorLoginAdapter.hasLogin());
		assertEquals(View.GONE, module.loginUiLayout.getVisibility());
	}
}
