/*
 * Bundles what a status-bar notification needs: title, content, ticker text, icon bitmap, app
 * package name and the PendingIntent fired on tap. The constructor sets every value and each
 * setter can replace one. Nothing is checked, so any of them may be null.
 */
package com.lannovia.tcjl.bean;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class NotificationInfo {
    private String title;//标题
    private String content;//内容
    private String ticker;//提示
    private String packageName;// 应用包名
    /**
     * Holds a reference to the Bitmap, keeping it in memory as long as this object is reachable.
     */
    private Bitmap icon;//图标对象
    private PendingIntent pendingIntent;//状态栏处理对象
    
    /**
     * title, content and ticker are all Strings, so passing them in the wrong order still
     * compiles. icon comes before packageName here, unlike the field order.
     */
    public NotificationInfo(String title, String content,
            String ticker,Bitmap icon, String packageName,
            PendingIntent pendingIntent) {
        // Each argument is stored as given, with no null checks.
        this.title = title;
        this.content = content;
        this.ticker = ticker;
        this.icon = icon;
        this.packageName = packageName;
        this.pendingIntent = pendingIntent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
}
