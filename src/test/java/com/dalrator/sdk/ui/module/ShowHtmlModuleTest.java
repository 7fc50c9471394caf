/*
 * Checks that MousekeTools.showHtmlModule starts a UIViewAcitivity whose ShowHtmlModule loads the
 * named page from the app's assets. A plain activity hosts the engine. The started screen is built
 * from the intent that activity recorded, and the main looper runs briefly before the web view's
 * last URL is read.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement a screen asks for is the page that opens. */
@RunWith(RobolectricTestRunner.class)
public class ShowHtmlModuleTest {

	@Test
	public void theAskedAgreementFileIsShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SpotLiveEngine(activity.getApplication());
		// the size the home screen measures first
		SpotliveTabBarRootActivity.dm = activity.getResources().getDisplayMetrics();
		MousekeTools.showHtmlModule(activity, "lazyboss_booth_xieyi.htm");

		// Robolectric does not launch started activities itself, so the screen is built from
		// getNextStartedActivity and gets the same intent and extras the call sent.
		UIViewAcitivity screen = Robolectric.buildActivity(UIViewAcitivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// 300 ms of main-looper time lets work posted or delayed during setup run before the web
		// view is inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		WebView page = ((ShowHtmlModule) screen.getModuleLayout()).webView;
		assertEquals("file:///android_asset/lazyboss_booth_xieyi.htm", shadowOf(page).getLastLoadedUrl());
	}
}
