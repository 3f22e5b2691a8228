/*
 * Listens for status-bar notifications and mirrors those from the packages chosen in MyApplication
 * into a floating PopupView while the popup switch is on. Each accepted post is stored in the
 * static notificationList, one entry per package, with the newest at the end. A MSG_UPDATE message
 * then shows or refreshes the popup on the handler. Every post and every removal also re-reads the
 * active notifications into slot 0 of activeSnapshots and into activeCount. CommandReceiver uses
 * that snapshot to cancel a package's notification. The popup drops its last entry on a swipe, on
 * an "open_notify" local broadcast, or when the delayed hideRunnable fires.
 */
package com.lannovia.tcjl.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.bean.NotificationInfo;
import com.lannovia.tcjl.popup2.PopupView;
import com.lannovia.tcjl.util.AppNotificationStore;
import com.lannovia.tcjl.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通知栏监听服务
 */
public class TcNotificationMonitor extends NotificationListenerService {
    /*
     * Notification 缓存
     */
    public static List<StatusBarNotification[]> activeSnapshots = new ArrayList<>();
    /**
     * Set by onNotificationPosted only when the popup switch is 1 and the notification is
     * non-null. lastRemoved is set on every removal.
     */
    public static StatusBarNotification lastPosted;
    public static StatusBarNotification lastRemoved;
    /**
     * Always written together with slot 0 of activeSnapshots: the snapshot's length, or 0 when the
     * snapshot is null. CommandReceiver indexes the snapshot with it.
     */
    public static int activeCount = 0;
    private static final int MSG_UPDATE = 66; // 有新通知时更新弹窗
    private static final int MSG_CHECK = 99; // 刷新当前通知内容
    /**
     * Local broadcast action that CommandReceiver filters on.
     */
    public static final String ACTION_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";
    private PopupView floatingWindow;
    /**
     * Created on the first addNotification. Entries are appended, or moved to the end when their
     * package posts again, and dismissTopNotification removes from the end.
     */
    public static ArrayList<NotificationInfo> notificationList;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private PowerManager.WakeLock wakeLock;
    private Notification currentNotification;
    private Vibrator vibrator;
    private PopupView.SwipeListener listener;
    private OpenNotifyReceiver openReceiver;

    private CommandReceiver commandReceiver = new CommandReceiver();

    /**
     * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
     * creates the service. Notifications go through it as MSG_UPDATE messages, and the startup
     * refresh as MSG_CHECK.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    updatePopup();
                    break;
                case MSG_CHECK:
                    refreshActiveNotifications();
                    break;
            }
        }
    };
    /**
     * Posted with a delay of getPopAniTime(), and each run removes one popup entry. Callers remove
     * any pending copy before posting, so at most one is queued.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTopNotification();
        }
    };

    /**
     * Returns null until the first refresh has added slot 0. Slot 0 can also hold null if
     * getActiveNotifications returned null.
     */
    public static StatusBarNotification[] getLatestSnapshot() {
        if (activeSnapshots.size() == 0) {
            return null;
        }
        return activeSnapshots.get(0);
    }

    /**
     * Keeps activeSnapshots at a single element, adding a placeholder on the first call and
     * overwriting index 0 after that. If getActiveNotifications throws, the exception is printed
     * and the previous snapshot and count stay in place.
     */
    private void refreshActiveNotifications() {
        try {
            StatusBarNotification[] statusBarNotifications = getActiveNotifications();
            if (TcNotificationMonitor.activeSnapshots.size() == 0) {
                TcNotificationMonitor.activeSnapshots.add(null);
            }
            TcNotificationMonitor.activeSnapshots.set(0, statusBarNotifications);
            TcNotificationMonitor.activeCount = statusBarNotifications != null ? statusBarNotifications.length
                    : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // When the switch is anything but 1, nothing is recorded: no popup entry, no snapshot
        // refresh and no lastPosted.
        if (MyApplication.getInstance().getPopSwitch()!=1){
            return;
        }
        if (sbn != null) {
            if (MyApplication.getInstance().getPopAppPackages().contains(sbn.getPackageName())) {
                // Must be set before addNotification, which reads largeIcon and contentIntent from
                // this field rather than from the argument.
                currentNotification = sbn.getNotification();
                if (addNotification(sbn)) {
                    // The popup is updated only when addNotification accepted the notification,
                    // not when its text was filtered out.
                    handler.sendMessage(handler.obtainMessage(MSG_UPDATE));
                }
            }
            // The refresh runs for every package, including packages that are not in the popup
            // list.
            refreshActiveNotifications();
            lastPosted = sbn;
        }
    }

    /**
     * Synchronized on the service instance. Turns a notification into a NotificationInfo with its
     * title, text and the current time as "HH:mm". Returns false, and stores nothing, when the
     * text holds the filtered phrase.
     */
    private synchronized boolean addNotification(StatusBarNotification notification) {

        if (notificationList == null) notificationList = new ArrayList<>();
        Bundle extras = notification.getNotification().extras;
        String notificationTitle = extras.getString(Notification.EXTRA_TITLE);
        // The "" default means toString() is called on a non-null value even when the notification
        // has no text extra.
        String content = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        if (!content.contains("QQ正在后台运行")) {//屏蔽qq常驻通知
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(date);
            NotificationInfo info = new NotificationInfo(notificationTitle, time, content, currentNotification.largeIcon,
                    notification.getPackageName(), currentNotification.contentIntent);
            if (notificationList.size() > 0) {
                boolean isNewPackage = true;
                // Removing at i and appending makes the loop meet the new entry again at the end,
                // where it is removed and re-added once more. For example, [A,B] plus a post from
                // A becomes [B,A'] with A' last. Each package keeps one entry, now at the tail.
                for (int i = 0; i < notificationList.size(); i++) {
                    if (notificationList.get(i).getPackageName().equals(notification.getPackageName())) {
                        notificationList.remove(i);
                        notificationList.add(info);
                        isNewPackage = false;
                    }
                }
                if (isNewPackage) {
                    notificationList.add(info);
                }
            } else {
                notificationList.add(info);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * While the keyguard is up and no display is on, a popup that is not yet showing first
     * vibrates for 220 ms and wakes the screen, and no hide timer is set. When the device is
     * unlocked, the hide timer restarts instead. After that, a missing or hidden popup is created
     * anew and shown. A popup that is already showing is rebound only if the list has entries.
     */
    private void updatePopup() {
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            if (!isScreenActive()) {
                if (floatingWindow == null || !floatingWindow.isShown()) {
                    vibrator.vibrate(220);
                    acquireWakeLock();
                }
            }
        } else {
            // Removing before posting leaves only one pending hide, so each new notification
            // restarts the full delay.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, MyApplication.getInstance().getPopAniTime());
        }
        if (floatingWindow == null) {
            floatingWindow = new PopupView(getApplicationContext(), null);
            floatingWindow.show();
            floatingWindow.setSwipeListener(listener);
        } else {
            if (floatingWindow.isShown()) {
                if (notificationList.size() > 0) {
                    floatingWindow.bindData();
                }

            } else {
                floatingWindow = new PopupView(getApplicationContext(), null);
                floatingWindow.show();
                floatingWindow.setSwipeListener(listener);
            }
        }
    }

    /**
     * Removals only refresh the snapshot. notificationList and the popup are left as they are.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        refreshActiveNotifications();
        lastRemoved = sbn;
    }

    /**
     * The three system services fetched here are needed later by updatePopup, acquireWakeLock and
     * isScreenActive. MSG_CHECK is queued so the snapshot is filled once at startup, before any
     * notification arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.debug("+++++++++++++++++++++++++++++++onCreate");
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONTROL);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);
        handler.sendMessage(handler.obtainMessage(MSG_CHECK));
        listener = new PopupView.SwipeListener() {
            @Override
            public void onSwipe() {
                dismissTopNotification();
            }
        };
        // 注册app打开通知广播接收器
        registerOpenReceiver();
    }

    /**
     * Any local broadcast with the action "open_notify" reaches OpenNotifyReceiver.
     */
    private void registerOpenReceiver() {
        openReceiver = new OpenNotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("open_notify");
        LocalBroadcastManager.getInstance(this).registerReceiver(openReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending hide and a popup still shown go with the service.
        handler.removeCallbacks(hideRunnable);
        if (floatingWindow != null && floatingWindow.isShown()) {
            floatingWindow.dismiss();
        }
        // Unregisters both receivers that onCreate registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        // 注销app打开通知广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.debug("+++++++++++++++++++++++++++++++onBind");
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent and
        // flags are ignored.
        return START_STICKY;
    }

    /**
     * Handles only the "cancel_last" command. It scans the latest snapshot from its last index
     * down to 0 and cancels the first notification whose package equals the "PackageName" extra.
     * For example, with activeCount 3 it checks indices 2, 1 and then 0. Any other command is
     * ignored.
     */
    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if (!intent.getAction().equals(ACTION_CONTROL)) return;
            String command = intent.getStringExtra("command");
            String packageName = intent.getStringExtra("PackageName");
            if (TextUtils.equals(command, "cancel_last")) {
                if (activeSnapshots == null || activeCount < 1) {
                    return;
                }
                for (int i = 0; i < activeCount; i++) {
                    // The index stays within bounds only because activeCount is set from this same
                    // snapshot's length in refreshActiveNotifications.
                    StatusBarNotification sbn = getLatestSnapshot()[activeCount - i - 1];
                    if (sbn.getPackageName().equals(packageName)) {
                        // Up to API 20 notifications are cancelled by package, tag and id, and on
                        // later versions by their key.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                        } else {
                            cancelNotification(sbn.getKey());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the top activity of the first running task, logs its class name and returns its
     * package.
     */
    private String getTopPackageName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        ComponentName componentName = info.topActivity;
        String className = componentName.getClassName();
        FileLogger.debug("--------------------------" + className);
        return componentName.getPackageName();
    }

    /**
     * The lock is created once and reused. FULL_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP
     * turns the screen on. With reference counting off, repeated acquires do not stack, and the
     * 5000 ms timeout releases the lock by itself.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "mytag");
        }
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(5000);
    }

    private boolean isScreenActive() {
        // On API 20 and later, a display that is ON, or whose state is UNKNOWN, counts as active.
        // Older versions fall back to PowerManager.isScreenOn().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
                    return true;
                }
            }
            return false;
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * 剔除顶部的通知
     */
    private void dismissTopNotification() {
        // Removes the last entry, which is the most recently posted or updated package, and
        // reports that package to AppNotificationStore. If entries remain, the popup is rebound
        // and the hide timer restarts. Otherwise the timer is cancelled and the popup is
        // dismissed.
        int size = notificationList.size();
        if (size > 0) {
            AppNotificationStore.onNotificationDismissed(notificationList.get(size - 1).getPackageName());
            notificationList.remove(size - 1);
        }
        if (notificationList.size() > 0) {
            floatingWindow.bindData();
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, MyApplication.getInstance().getPopAniTime());
        } else {
            handler.removeCallbacks(hideRunnable);
            floatingWindow.dismiss();
        }
    }

    /**
     * 广播接收:app打开后,剔除消息
     */
    class OpenNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "open_notify" broadcast drops one popup entry, just as a swipe does.
            dismissTopNotification();
        }
    }
}
