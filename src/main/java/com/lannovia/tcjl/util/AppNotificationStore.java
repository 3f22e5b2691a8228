/*
 * Sends a "cancel_last" command with the package name to TcNotificationMonitor's control action
 * over the in-process local broadcast bus, so only receivers in this process see it.
 */
package com.lannovia.tcjl.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.service.TcNotificationMonitor;

public class AppNotificationStore {

	/**
	 * Asks the listener service to cancel the newest status-bar notification of the package whose
	 * popup entry was just dropped.
	 */
	public static void onNotificationDismissed(String packageName) {
		Intent intent = new Intent(TcNotificationMonitor.ACTION_CONTROL);
		intent.putExtra("command", "cancel_last");
		intent.putExtra("PackageName", packageName);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
	}
}
