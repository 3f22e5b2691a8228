/*
 * Holds process-wide state for the app: the singleton reference, the InfoDao and cached copies of
 * the purchase record, basic info and popup settings. onCreate must run before anything else,
 * because getInstance returns null until then and both record getters dereference the DAO created
 * there. Each getter uses a sentinel (null, -1 or an empty list) to mean "not loaded yet": on
 * first use it reads from the DAO or PrefsHelper, then returns the cached value. Setters only
 * replace the cached value in memory.
 */
package com.lannovia.tcjl;

import android.app.Application;

import com.lannovia.tcjl.bean.BasicInfo;
import com.lannovia.tcjl.bean.UserInfo;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.database.InfoDao;
import com.lannovia.tcjl.util.CrashHandler;
import com.lannovia.tcjl.util.PrefsHelper;

import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so code running before the Application is created gets null here.
	 */
	private static MyApplication sInstance;

	public InfoDao getDataStore() {
		return this.dataStore;
	}

	private InfoDao dataStore;
	private BasicInfo basicInfo;
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		if (userInfo == null) {
			// If queryBuyInfo returns null, the field stays null and every later call queries the
			// store again.
			userInfo = dataStore.queryBuyInfo();
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public BasicInfo getBasicInfo() {
		if (basicInfo == null) {
			basicInfo = dataStore.queryBasicInfo();
		}
		return basicInfo;
	}

	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	
	/**
	 * An empty list means "not loaded"; the getter fills this same list in place, including a list
	 * handed to the setter if it is empty.
	 */
	private ArrayList<String> popAppPackages = new ArrayList<String>();
	/**
	 * -1 marks each of these ints as unread; passing -1 to a setter makes the next get read
	 * preferences again.
	 */
	private int popStyle = -1;
	private int popSp = -1;
	private int popAniStyle = -1;
	private int popAniTime = -1;
	private int clickWidth = -1;
	private int popSwitch = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before any getter call, since getUserInfo and getBasicInfo read from
		// dataStore.
		dataStore = new InfoDao(this);
		sInstance = this;
		CrashHandler.getInstance().init(getApplicationContext());
	}

	public static MyApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setPopAppPackages(ArrayList<String> popAppPackages) {
		this.popAppPackages = popAppPackages;
	}

	public ArrayList<String> getPopAppPackages() {
		if(popAppPackages.size() == 0 ){
			// The default ends with a trailing comma, and String.split drops trailing empty
			// strings, so "a,b," becomes two entries, not three.
			String [] pkg = PrefsHelper.getValue(this,AppConstants.popAppPackagesKey,"com.tencent.mm,com.tencent.mobileqq,"+AppConstants.phonePackage+","+this.getPackageName()+",").toString().split(",");
			int len = pkg.length;
			for(int i =0 ; i<len;i++){
				popAppPackages.add(pkg[i]);
			}
		}
		return popAppPackages;
	}

	public void setPopSwitch(int popSwitch) {
		this.popSwitch = popSwitch;
	}

	public int getPopSwitch() {
		if (popSwitch == -1) {
			// The stored boolean maps to 1 or 0, so after this call the field is never -1.
			popSwitch = (Boolean) PrefsHelper.getValue(this, AppConstants.popSwitchKey, true) ? 1 : 0;
		}
		return popSwitch;
	}

	public void setPopSp(int popSp) {
		this.popSp = popSp;
	}

	public int getPopSp() {
		if (popSp == -1) {
			popSp = (Integer)PrefsHelper.getValue(this, AppConstants.popSpKey, 16);
		}
		return popSp;
	}

	public void setPopAniStyle(int popAniStyle) {
		this.popAniStyle = popAniStyle;
	}

	public int getPopAniTime() {
		if (popAniTime == -1) {
			popAniTime =  (Integer)PrefsHelper.getValue(this, AppConstants.popAniTimeKey, 5000);
		}
		return popAniTime;
	}

	public void setPopAniTime(int popAniTime) {
		this.popAniTime = popAniTime;
	}

	
	public int getClickWidth() {
		if (clickWidth == -1) {
			clickWidth =  (Integer)PrefsHelper.getValue(this, AppConstants.clickWidthKey, 50);
		}
		return clickWidth;
	}

	public void setClickWidth(int clickWidth) {
		this.clickWidth = clickWidth;
	}
	
	
	public int getPopAniStyle() {
		if (popAniStyle == -1) {
			popAniStyle =  (Integer)PrefsHelper.getValue(this, AppConstants.popAniStyleKey, 4);
		}
		return popAniStyle;
	}

	public void setPopStyle(int popStyle) {
		this.popStyle = popStyle;
	}

	public int getPopStyle() {
		if (popStyle == -1) {
			// Falls back to styleFive (5) when no style has been saved.
			popStyle = (Integer) PrefsHelper.getValue(this, AppConstants.popStyleKey, AppConstants.styleFive);
		}
		return popStyle;
	}

}
