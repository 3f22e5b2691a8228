/*
 * Shared keys, labels and fixed values. The key strings name entries in saved preferences, so
 * changing one makes values already stored under the old name unreachable. MyApplication reads the
 * popup keys through PrefsHelper.
 */
package com.lannovia.tcjl.constant;

/**
 * 软件一些常量声明
 */
public class AppConstants {
	/**
	 * MyApplication reads these popup keys with its own defaults, for example pop_ani_time falls
	 * back to 5000.
	 */
	public static final String popSwitchKey = "pop_switch";// 是否启用状态
	public static final String popStyleKey = "pop_style";// 弹窗样式
	public static final String popAppPackagesKey = "pop_app_packages";// 弹窗软件列表
	public static final String openNotifyKey = "open_notify";// 是否显示通知栏图标
	public static final String popSpKey = "pop_sp";// 弹窗字体大小
	public static final String popAniTimeKey = "pop_ani_time";// 弹窗保留时间
	public static final String popAniStyleKey = "pop_ani_style";//弹窗动画样式 
	public static final String clickWidthKey = "click_width";//点击
	//主题
	public static final String themeGentle = "柔和护眼";
	public static final String themeClassicBlack = "经典雅黑";
	public static final String themeFreshWhite = "清新小白";
	public static final String themeGreen = "绿意盎然";

	//默认弹窗时间间隔(单位毫秒)
	public static final long defaultPopupTimeMs = 5 * 1000L;
	//电话包名
	public static final String phonePackage = "com.android.phone" ;
	/**
	 * This spelling is the stored key, so correcting it would lose saved values.
	 */
	public static final String alreadyAccessKey = "aready_access" ;

	/**
	 * styleFive is the default popup style in MyApplication.getPopStyle.
	 */
	public static final int styleOne = 1 ;
	public static final int styleTwo = 2  ;
	public static final int styleThree = 3  ;
	public static final int styleFour = 4  ;
	public static final int styleFive = 5  ;
	public static final int styleSix = 6  ;
	/**快速点击间隔**/
	public static final long clickIntervalMs = 500;
	public static final String orderIdKey = "order_id";
}
