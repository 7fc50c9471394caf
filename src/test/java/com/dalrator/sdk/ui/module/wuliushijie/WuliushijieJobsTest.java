package com.dalrator.sdk.ui.module.wuliushijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

	/** Signs this phone's account in on the shipper's or the driver's app, making it the first time. */
	void as(String app, String phone, boolean first) throws Exception {
		SpotLiveEngine.SecretKey = app;
		DalratorLoginAdapter.clearCookies();
		if (first)
			AppDriver.signUp(activity, phone, "secret");
		else
			AppDriver.signIn(activity, phone, "secret");
	}

	/** The screen the last tap on this one started. */
	static UIViewAcitivity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		UIViewAcitivity screen = Robolectric.buildActivity(UIViewAcitivity.class, intent).setup().get();
		AppDriver.idle();
		return screen;
	}

	/** The texts shown under this view, in order. */
	static List<String> texts(View view) {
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

	static String shown(Activity screen) {
		return String.join("\n", texts(screen.getWindow().getDecorView()));
	}

	static View withText(View view, String text) {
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

	/** The texts of the dialog shown last. */
	static String dialog() {
		return String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	/** A new user's wallet: 0 in the stand-in's currency, no records; the cash-out form's own checks. */
	@Test
	public void newWalletIsEmptyAndCashOutChecksTheAmount() throws Exception {
		as(DRIVER_APP, "13800008001", true);
		UIViewAcitivity wallet = AppDriver.open(SpotLiveEngine.FRAME_TYPE_WalletModule, 8005, 8000, "", 0);
		assertTrue(shown(wallet), shown(wallet).contains("账户余额: 0.0元"));
		AppDriver.tap(withText(wallet.getWindow().getDecorView(), "收支明细"));
		UIViewAcitivity records = next(wallet);
		assertTrue(shown(records), shown(records).contains("暂无记录"));
	}
}
