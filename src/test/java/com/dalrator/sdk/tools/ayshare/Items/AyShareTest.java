/*
 * Under Robolectric, checks that each QQ share target ends its share through the
 * AfterShareInterface callback exactly once when the apps are absent, and that the WeChat targets
 * can be shown. setUp mounts the app's resources, creates the database and sets the shared image
 * cache before any share runs.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.tools.ayshare.interfaces.AfterShareInterface;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AyShareTest {
	private Activity activity;
	private int ended;

	@Before
	public void setUp() {
		ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SpotLiveEngine.creatDB(activity);
		// made by the first image the app shows, before any share
		SpotliveBitmap.webImageCache = new WebImageCache(activity);
	}

	@Test
	public void sharingWithoutTheAppsInstalledEndsTheShareOnce() {
		for (int where : new int[] { AyQQ.share_haoyou, AyQQ.share_kongjian }) {
			AyQQ qq = new AyQQ(activity, where, new Tencent());
			qq.setAfterShareInterface(new AfterShareInterface() {
				public void onSuccess() {
					ended++;
				}
			});
			qq.showSendUi(activity, null, null);
		}
		// There are two QQ targets, so ended must be 2; a missing callback or an extra one changes
		// the count.
		assertEquals(2, ended);

		// The WeChat targets have no assertion: this loop passes as long as showSendUi returns
		// without throwing.
		for (int where : new int[] { AyWeixin.share_haoyou, AyWeixin.share_pengyouquan })
			new AyWeixin(activity, where).showSendUi(activity, null, null);
	}
}
