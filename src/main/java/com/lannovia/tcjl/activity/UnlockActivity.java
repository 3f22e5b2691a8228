/*
 * Opens the target of the newest captured notification and then closes, showing nothing of its
 * own. The window flags let it run over the lock screen and wake the screen. It reads the newest
 * entry from the service's static list, sends that entry's PendingIntent or else launches its
 * package, and broadcasts "open_notify" so the service drops the entry.
 */
package com.lannovia.tcjl.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.lannovia.tcjl.bean.NotificationInfo;
import com.lannovia.tcjl.service.TcNotificationMonitor;

import java.util.List;

/**
 * Opened by a tap on the popup, possibly over the lock screen: dismisses the keyguard, opens what
 * the newest notification points to, and has the service drop that entry.
 */
public class UnlockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are added before any content is shown, so the keyguard is dismissed and the
		// screen turned on as the activity appears.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		List<NotificationInfo> list = TcNotificationMonitor.notificationList;
		if (list != null && list.size() > 0) {
			// The newest entry is the last one in the list.
			NotificationInfo info = list.get(list.size() - 1);
			try {
				if (info.getPendingIntent() != null) {
					info.getPendingIntent().send();
				} else {
					// With no PendingIntent the package's launcher activity opens instead; a
					// package without one returns null and nothing opens.
					Intent launch = getPackageManager().getLaunchIntentForPackage(info.getPackageName());
					if (launch != null) {
						startActivity(launch);
					}
				}
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			// Sent whenever the list had an entry, whether or not anything opened.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("open_notify"));
		}
		// Always finishes, including when the list is null or empty.
		finish();
	}
}
