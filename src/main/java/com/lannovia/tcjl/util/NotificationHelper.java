/*
 * Posts a notification through NotificationManager that opens the given Activity when tapped.
 * Sound, vibration, a green LED and auto-cancel are optional. The notification is built with the
 * legacy public Notification fields and setLatestEventInfo, and cancelAll clears every
 * notification this app has posted.
 */
package com.lannovia.tcjl.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lannovia.tcjl.R;

/**
 * 通知栏辅助类
 */
public class NotificationHelper {

    private NotificationManager notificationManager = null;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 创建通知
     *
     * @param id           通知id
     * @param title        通知标题
     * @param message      通知内容
     * @param activityTo   要跳转的Activity
     * @param isTypeSound  是否是声音
     * @param isTypeAVRLed 闪光
     */
    public void showNotification(int id, String title, String message, Class<?> activityTo,
            boolean isTypeSound, boolean isTypeVibration, boolean isTypeAVRLed, boolean cancelable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityTo);
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls for the same Activity share
        // one PendingIntent, updated in place instead of creating new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 创建一个通知
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.tickerText = message;
        if (isTypeSound) {
            // The defaults bits are OR-ed, so sound and vibration can both be enabled.
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (isTypeVibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (isTypeAVRLed) {
            // The LED blinks 300 ms on and 1000 ms off. FLAG_SHOW_LIGHTS is needed for these LED
            // values to take effect.
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // Auto-cancel removes the notification when it is tapped. Otherwise FLAG_NO_CLEAR keeps it
        // through a clear-all.
        if (cancelable) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        notification.setLatestEventInfo(context, title, message, contentIntent);
        // Posting again with the same id replaces the earlier notification.
        notificationManager.notify(id, notification);
    }

    public void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
