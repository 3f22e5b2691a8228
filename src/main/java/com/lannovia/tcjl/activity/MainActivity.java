/*
 * Builds the main screen and records the first start before anything else. onCreate stores a
 * purchase-info row the first time, then lets the base activity build the two tabs returned by
 * getDefaultTab. onResume shows the access warning dialog until the user has acknowledged it.
 * onClick routes every side-menu row, and the share sheet calls back into onShareSelected. Every
 * intent aimed at another app goes through open, so a missing handler ends in a toast rather than
 * a crash.
 */
package com.lannovia.tcjl.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.lannovia.tcjl.BuildConfig;
import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.bean.BasicInfo;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.database.DbHelper;
import com.lannovia.tcjl.popup.AccessWarnDialog;
import com.lannovia.tcjl.popup.MainFragment;
import com.lannovia.tcjl.popup.MarketDialog;
import com.lannovia.tcjl.popup.PopStyleFragment;
import com.lannovia.tcjl.util.DeviceInfo;
import com.lannovia.tcjl.util.PrefsHelper;
import com.lannovia.tcjl.util.ToastHelper;
import com.lannovia.tcjl.view.SharePopup;

import java.util.List;

/**
 * The launcher: the settings and popup-style tabs, with the side menu's actions.
 */
public class MainActivity extends IndicatorFragmentActivity implements SharePopup.ShareListener {
	/**
	 * The same tag shows the warning dialog and looks it up in onResume, so one already shown is
	 * not stacked again on each resume.
	 */
	private static final String ACCESS_WARN_TAG = "access_warn";
	/**
	 * Share targets by SharePopup's platform number: WeChat, WeChat moments, QQ.
	 */
	private static final String[] SHARE_TARGETS = {"com.tencent.mm/.ui.tools.ShareImgUI",
			"com.tencent.mm/.ui.tools.ShareToTimeLineUI", "com.tencent.mobileqq/.activity.JumpActivity"};

	/**
	 * Created on the first share tap and reused after that; the activity registers itself as its
	 * listener.
	 */
	private SharePopup sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the stored row and the cached user info are in place
		// before any of the base class's setup runs.
		recordInstall();
		super.onCreate(savedInstanceState);
	}

	/**
	 * On the first start, stores the install time that the trial counts from.
	 */
	private void recordInstall() {
		MyApplication app = MyApplication.getInstance();
		// A non-empty install time means the row already exists, so a later start returns here and
		// the table keeps one row with the first start's time.
		if (!TextUtils.isEmpty(app.getDataStore().queryBuyInfo().getInstallTime())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("IMEI", DeviceInfo.getImei(this));
		values.put("install_time", String.valueOf(System.currentTimeMillis()));
		// A new install starts as not bought.
		values.put("buy", "0");
		values.put("device", DeviceInfo.getBrand());
		values.put("device_model", DeviceInfo.getModel());
		app.getDataStore().insert(values, DbHelper.TABLE_BUY_INFO);
		// Reads the row back after the insert so the application's cached user info matches what
		// was stored.
		app.setUserInfo(app.getDataStore().queryBuyInfo());
	}

	@Override
	protected int getDefaultTab(List<TabInfo> tabs) {
		tabs.add(new TabInfo(0, getString(R.string.tab_setting), MainFragment.class));
		tabs.add(new TabInfo(1, getString(R.string.tab_pop_style), PopStyleFragment.class));
		// Index 0, the settings tab, is the one shown first.
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag defaults to false, so a new install sees the warning on every resume until the
		// flag is stored as true.
		if (!(Boolean) PrefsHelper.getValue(this, AppConstants.alreadyAccessKey, false)
				&& getSupportFragmentManager().findFragmentByTag(ACCESS_WARN_TAG) == null) {
			showAccessWarn();
		}
	}

	private void showAccessWarn() {
		// The secure setting lists the enabled listener components, and a substring match on this
		// package counts as granted; a null value means none are enabled.
		String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		boolean notifyGranted = listeners != null && listeners.contains(getPackageName());
		// Before Android M the overlay permission comes with the install, so only M and later ask
		// Settings.
		boolean overGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
		// The states are read again on each call, so reopening from the guide row shows the
		// current grants.
		AccessWarnDialog.newInstance(notifyGranted, overGranted).show(getSupportFragmentManager(), ACCESS_WARN_TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_slide_menu:
		case R.id.tv_appname:
			slidingMenu.toggle();
			break;
		case R.id.rl_comment:
			// Opens this package's store page; with no store app installed, open shows the no-app
			// toast.
			open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			break;
		case R.id.rl_share:
			if (sharePopup == null) {
				sharePopup = new SharePopup(this);
				sharePopup.setShareListener(this);
			}
			sharePopup.showAt(v);
			break;
		case R.id.rl_renwoling:
			new MarketDialog().show(getSupportFragmentManager(), "renwoling");
			break;
		case R.id.rl_version:
			BasicInfo basicInfo = MyApplication.getInstance().getBasicInfo();
			// The server's latest_version is parsed and compared with the installed version code:
			// "9" against a lower code opens apk_url, and anything equal or lower shows the
			// up-to-date toast with the version name.
			if (Integer.valueOf(basicInfo.getLatest_version()) > DeviceInfo.getVersionCode(this)) {
				open(new Intent(Intent.ACTION_VIEW, Uri.parse(basicInfo.getApk_url())));
			} else {
				ToastHelper.show(this, getString(R.string.version_latest, BuildConfig.VERSION_NAME));
			}
			break;
		case R.id.rl_guide:
			showAccessWarn();
			break;
		case R.id.rl_feedback:
			// A bare mailto with ACTION_SENDTO leaves only mail apps to answer, with the subject
			// set to app name plus version.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
			open(mail);
			break;
		case R.id.rl_wap:
			// An activity inside this app is started directly, without open's fallback.
			startActivity(new Intent(this, BuyActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onShareSelected(int sharePlatform) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getInstance().getBasicInfo().getShare_url());
		// The platform number indexes SHARE_TARGETS, so 2 picks the third entry; the short
		// ".ui..." form resolves the class relative to the package before the slash.
		intent.setComponent(ComponentName.unflattenFromString(SHARE_TARGETS[sharePlatform]));
		open(intent);
	}

	/**
	 * Starts an intent for another app, telling the user when no app takes it.
	 */
	private void open(Intent intent) {
		// Any start of another app's activity can find no handler, and this catch turns that into
		// a toast.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.show(this, getString(R.string.no_app));
		}
	}
}
