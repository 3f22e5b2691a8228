/*
 * Static helpers that read device and app details: the default language and available locales, the
 * OS release string, the model and brand, the telephony device id and this app's versionCode.
 * Model and brand fall back to Chinese placeholder text when Build reports them as empty.
 */
package com.lannovia.tcjl.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static Locale[] getAvailableLocales() {
		return Locale.getAvailableLocales();
	}

	/**
	 * 获取系统版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 */
	public static String getModel() {
		String model = Build.MODEL;
		return TextUtils.isEmpty(model) ? "未知型号" : model;
	}

	/**
	 * 获取品牌
	 */
	public static String getBrand() {
		String brand = Build.BRAND;
		return TextUtils.isEmpty(brand) ? "未知厂商" : brand;
	}

	/**
	 * 获取当前的IMEI号
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "" only when there is no TelephonyManager. getDeviceId itself can still return
		// null.
		return telephonyManager != null ? telephonyManager.getDeviceId() : "";
	}

	/**
	 * 获取当前App版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			// Any exception, including a package that is not found, makes the method fall through
			// and return 1.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return 1;
	}
}
