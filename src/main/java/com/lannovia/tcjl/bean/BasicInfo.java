/*
 * Holds the app's remote settings as a Bmob object: pricing, payment options, splash duration,
 * update info, ad settings and a share link. InfoDao fills one from the basicInfo table, whose
 * columns carry these field names, after first setting its own defaults. Numeric-looking values
 * such as price, splash_time and try_use_days are Strings, so callers must parse them. The Boolean
 * fields are boxed and stay null when never set. The DAO turns a stored "1" into true and any
 * other value into false.
 */
package com.lannovia.tcjl.bean;

import cn.bmob.v3.BmobObject;

public class BasicInfo extends BmobObject{   
    /**
     * Filled from the basicInfo primary key column of the same name.
     */
    private String myId;
    private String price;//金额
    /**
     * queryBasicInfo defaults this to the comma-separated string "0,0,1,0,1" when the table has no
     * rows.
     */
    private String pay_way;//支付类型
    private String splash_time;//开屏显示时间
    private String update_log;//更新日志
    private String latest_version;//最新版本
    /**
     * Boxed, so unboxing a null into boolean throws NullPointerException; queryBasicInfo sets
     * false before reading rows.
     */
    private Boolean show_ad;//是否显示广告
    private String share_url;//分享链接
    /**
     * queryBasicInfo gives this no default, so it stays null when the basicInfo table is empty.
     */
    private Boolean force_update;//是否需要强制更新
    private String apk_url;//新版app下载地址
    private String try_use_days;//试用天数
    private String ad_url;//广告跳转URL地址
    private String ad_title;//广告标题
    private String ad_pic_url;//广告图片地址
    private String pay_text;//付费提示文字
    /**
     * queryBasicInfo sets this to false before reading rows and assigns it nowhere else.
     */
    private Boolean renwoling;
    
    /**
     * Returns the boxed value, which is null on an instance that was never filled.
     */
    public Boolean getRenwoling() {
        return renwoling;
    }

    public void setRenwoling(Boolean renwoling) {
        this.renwoling = renwoling;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getPay_text() {
        return pay_text;
    }

    public void setPay_text(String pay_text) {
        this.pay_text = pay_text;
    }

    public String getAd_pic_url() {
        return ad_pic_url;
    }

    public void setAd_pic_url(String ad_pic_url) {
        this.ad_pic_url = ad_pic_url;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getTry_use_days() {
        return try_use_days;
    }

    public void setTry_use_days(String try_use_days) {
        this.try_use_days = try_use_days;
    }

    public Boolean getShow_ad() {
        return show_ad;
    }

    public void setShow_ad(Boolean show_ad) {
        this.show_ad = show_ad;
    }

    public Boolean getForce_update() {
        return force_update;
    }

    public void setForce_update(Boolean force_update) {
        this.force_update = force_update;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSplash_time() {
        return splash_time;
    }

    public void setSplash_time(String splash_time) {
        this.splash_time = splash_time;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }
    
    
}
