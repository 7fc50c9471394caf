/*
 * A TimerTask that, every time its timer fires, sends device information for the stored context
 * and client ID to the server. GetuiBaseReceiver schedules it to run immediately and then hourly.
 */
package com.dalrator.apps.main;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorClientDevice;

import java.util.TimerTask;

class DeviceInfoTask extends TimerTask {
    final GetuiBaseReceiver receiver;
    final Context context;
    final String clientId;

    DeviceInfoTask(GetuiBaseReceiver getuiBaseReceiver, Context context, String clientId) {
        receiver = getuiBaseReceiver;
        this.context = context;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        DalratorClientDevice.sendDeviceInformationToServer(context, clientId);
    }
}
