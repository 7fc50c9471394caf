/*
 * Handles broadcasts from the push SDK, dispatching on the "action" extra. Action 10001 delivers a
 * payload: the receiver acknowledges it, logs it, adds it to an in-memory buffer, stores it in the
 * push history and shows it as a notification. Action 10002 delivers the client ID: the receiver
 * saves it in preferences and starts an hourly device report, at most once per ID in a process.
 * Any other action is ignored.
 */
package com.dalrator.apps.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.igexin.sdk.PushManager;

public class GetuiBaseReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance in the process. Each payload is appended
     * followed by "\n", and nothing shown here clears it.
     */
    public static StringBuilder receivedPayloads = new StringBuilder();

    /**
     * Returns "" when no client ID has been saved yet.
     */
    public static String getClientId(Context context) {
        PreferenceUtil.init(context);
        return PreferenceUtil.getString("gettui_cid", "");
    }

    /** Client ID whose hourly report is already running in this process; null when none. */
    private static String scheduledClientId;

    /**
     * Repeating the same non-null ID does nothing. A different ID starts a second timer, and
     * nothing here stops the earlier one. Example: "A" schedules a timer, "A" again is skipped,
     * then "B" schedules another. A null ID never matches, so it schedules on every call. The ID
     * is recorded only after schedule returns, so a failure leaves it unrecorded and a later
     * broadcast can retry.
     */
    private void scheduleDeviceReport(Context context, String clientId) {
        if (clientId != null && clientId.equals(scheduledClientId)) {
            return;
        }
        // A delay of 0 sends the first report at once. The period is 60 × 60 × 1000 = 3,600,000
        // ms, which is one hour.
        new DalratorTimer().schedule(new DeviceInfoTask(this, context, clientId), 0, 60 * 60 * 1000);
        scheduledClientId = clientId;
    }

    private void saveClientId(Context context, String clientId) {
        PreferenceUtil.init(context);
        PreferenceUtil.commitString("gettui_cid", clientId);
    }

    private void showNotification(Context context, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);

        // Because the request code and flags are both 0, every call gets the PendingIntent that
        // matches this same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(ResourceIndex.getResourceId("R.drawable.app_logo"), 1)
                .setContentTitle(context.getString(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name")))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .getNotification();
        // The notification is removed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every notification uses id 1, so each new payload replaces the one already showing
        // instead of adding another.
        manager.notify(1, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        AyLog.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001: {
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 发送回执，actionid 为 90001
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                AyLog.d("GetuiSdkDemo", "taskid : " + taskid);
                AyLog.d("GetuiSdkDemo", "messageid : " + messageid);

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    AyLog.d("GetuiSdkDemo", "receiver payload : " + data);
                    receivedPayloads.append(data);
                    receivedPayloads.append("\n");
                    // kept for the push history screen (PushHistoryModule), titled as the notification
                    Item push = new Item();
                    push.setTitle(context.getString(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name")));
                    push.setContent(data);
                    // plain text names no level: its row in the history opens none (Item.allowDisplayNextUi)
                    push.setOption7("不能点击");
                    SpotLiveEngine.pushHistoryDao.insert(push);

                    showNotification(context, data);
                }
                break;
            }
            case 10002: {
                // 获取ClientID(CID)，保存并定时上报设备信息
                String cid = bundle.getString("clientid");
                try {
                    saveClientId(context, cid);
                    scheduleDeviceReport(context, cid);
                    AyLog.d("GetuiSdkDemo", "receiver cid : " + cid);
                } catch (Exception e) {
                    AyLog.d("GetuiSdkDemo", "receiver  : e " + e.getMessage());
                    // Any exception from saving or scheduling ends up here, skipping the success
                    // log. If scheduling had not finished, scheduledClientId keeps its previous
                    // value.
                    DalratorTimer.cancelAllTimer();
                }
                break;
            }
            default:
                break;
        }
    }
}
