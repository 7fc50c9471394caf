// Stand-in for the Getui push SDK, which no registry here serves; there is no push server. The
// app hears from it through broadcasts of ACTION within its own package, whose extras hold an
// "action" code: initialize() gives the device's client id (10002, "clientid"), and
// deliverMessage() hands the app a pushed message (10001, "taskid", "messageid", "payload") as the
// push service does when one arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
	/** The broadcast action the app's push receiver listens for. */
	public static final String ACTION = "com.igexin.sdk.action.PUSH";

	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Starts the push service and gives the app its client id, once per process. The id is the
	 * same on every start of this app on this device.
	 */
	public void initialize(Context context) {
		if (clientId != null)
			return;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		clientId = UUID.nameUUIDFromBytes((context.getPackageName() + device).getBytes()).toString().replace("-", "");
		context.sendBroadcast(intent(context, 10002).putExtra("clientid", clientId));
	}

	/** Hands the app a pushed message, as the push service does when one arrives for it. */
	public void deliverMessage(Context context, String taskid, String messageid, byte[] payload) {
		context.sendBroadcast(intent(context, 10001).putExtra("taskid", taskid)
				.putExtra("messageid", messageid).putExtra("payload", payload));
	}

	/** Would tell the push server what the app did with a message; there is no server to tell. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return false;
	}

	private static Intent intent(Context context, int action) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("action", action);
	}
}
