/*
 * Shows short toasts through one shared static Toast. A new message replaces the text of the one
 * already showing instead of queuing another. The Toast is created with whichever context the
 * first successful call passes in.
 */
package com.lannovia.tcjl.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 *
 * Toast一些通知提示信息
 *
 */
public class ToastHelper {
    private static Toast toast = null;

    private ToastHelper() {

    }

    public static void show(Context context, String msg) {
        // A null context or empty text shows nothing and keeps the old toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 根据id获取其相应的字符串
     */
    public static void showResource(Context context, int id) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            // On later calls the resource is looked up through the caller's context, but the
            // existing toast is reused.
            toast = Toast.makeText(context, context.getResources()
                    .getString(id), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getResources().getString(id));
        }
        toast.show();
    }

    /**
     * 取消其相应的提示
     */
    public static void cancel() {
        // Does nothing if no toast has been shown yet.
        if (toast != null) {
            toast.cancel();
        }
    }
}
