/*
 * Checks under Robolectric that a payload delivered through PushManager ends up as the text of the
 * notification posted under id 1.
 */
package com.dalrator.apps.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalrator.sdk.engine.ResourceIndex;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetuiBaseReceiverTest {

	@Test
	public void aPushedMessageIsPostedAsTheNotification() {
		ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		Application app = RuntimeEnvironment.getApplication();

		PushManager.getInstance().deliverMessage(app, "task1", "msg1", "order shipped".getBytes());
		// Runs what the delivery posted to the main looper before the notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 1 must carry the payload bytes, read back as text, in
		// EXTRA_TEXT.
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("order shipped", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
