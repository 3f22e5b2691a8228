/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.lannovia.tcjl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
