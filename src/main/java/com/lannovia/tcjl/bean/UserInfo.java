/*
 * Records one install's purchase state and device details as a Bmob object. InfoDao.queryBuyInfo
 * fills it from the buyInfo table, where IMEI is the primary key.
 */
package com.lannovia.tcjl.bean;

import cn.bmob.v3.BmobObject;

public class UserInfo extends BmobObject{
    
    private String IMEI;
    /**
     * queryBuyInfo sets false first, so after a query this is non-null and true only when the
     * column holds "1".
     */
    private Boolean buy;//购买与否
    /**
     * A String read from the install_time column.
     */
    private String installTime;//安装时间
    private String deviceModel;//设备型号
    private String device;//设备

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public Boolean getBuy() {
        return buy;
    }

    public void setBuy(Boolean buy) {
        this.buy = buy;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
    
    
}
