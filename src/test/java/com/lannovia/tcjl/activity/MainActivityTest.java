/*
 * Drives the launcher activity through its visible behaviour. The tests cover the default tab
 * texts, the single purchase row written on first start, the access warning's states and its
 * acknowledgement, and every side-menu action. They also cover the version check against a stored
 * basic-info row, the share sheet's target app and where the side menu may be opened. Each test
 * uses AppTest's fresh install, so defaults are those of a new user.
 */
package com.lannovia.tcjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannovia.tcjl.AppStart;
import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.database.DbHelper;
import com.lannovia.tcjl.popup.MarketDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

	/**
	 * Returns null when no fragment has the tag, which the tests use to tell that a dialog is
	 * gone.
	 */
	private DialogFragment dialog(MainActivity activity, String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsTabsSettingsAndMenu() throws Exception {
		MainActivity activity = launch();
		assertEquals(Arrays.asList("弹窗设置", "弹出动画"), AppStart.shownTexts(activity.findViewById(R.id.pagerindicator)));
		// These are the defaults a new install shows on the settings tab.
		assertEquals("5秒", text(activity.getWindow().getDecorView(), R.id.tv_main_ani_time));
		assertEquals("16sp", text(activity.getWindow().getDecorView(), R.id.tv_main_sp));
		for (int id : new int[] {R.id.rl_comment, R.id.rl_share, R.id.rl_renwoling, R.id.rl_version, R.id.rl_guide, R.id.rl_feedback, R.id.rl_wap}) {
			assertNotNull(activity.findViewById(id));
		}
	}

	private int buyInfoRows() {
		SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
		// Counts the rows straight from the table, avoiding the app's cache.
		Cursor c = db.rawQuery("SELECT install_time, buy FROM buyInfo", null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void firstStartRecordsInstallTimeOnce() throws Exception {
		long before = System.currentTimeMillis();
		launch();
		assertEquals(1, buyInfoRows());
		String installTime = app.getUserInfo().getInstallTime();
		assertTrue(Long.parseLong(installTime) >= before);
		assertFalse(app.getUserInfo().getBuy());

		// Clearing the cache makes the second start decide from the stored row alone.
		app.setUserInfo(null);
		launch();
		// Still one row with the first time, because recordInstall stops when the stored install
		// time is set.
		assertEquals(1, buyInfoRows());
		assertEquals(installTime, app.getDataStore().queryBuyInfo().getInstallTime());
	}

	@Test
	public void accessWarningShowsRealStatesUntilAcknowledged() throws Exception {
		// The value is a flattened listener component of this package, which is what
		// showAccessWarn's substring check matches.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/com.lannovia.tcjl.service.TcNotificationMonitor");
		MainActivity activity = launch();
		View warn = dialog(activity, "access_warn").getView();
		assertEquals("已开启", text(warn, R.id.tv_access_notify));
		// The overlay state is granted because AppStart.install granted it from the manifest.
		assertEquals("已开启", text(warn, R.id.tv_access_over));
		assertEquals("去开启", text(warn, R.id.tv_access_boot));

		// Acknowledging stores the flag, so both the dismissed dialog and a later launch have no
		// warning fragment.
		click(warn.findViewById(R.id.tv_access_ok));
		assertNull(dialog(activity, "access_warn"));
		assertNull(dialog(launch(), "access_warn"));
	}

	@Test
	public void accessWarningShowsNotGrantedOnFreshInstall() throws Exception {
		// Runs after install, so it overrides the overlay grant; with no listener setting written,
		// both rows show not granted.
		ShadowSettings.setCanDrawOverlays(false);
		View warn = dialog(launch(), "access_warn").getView();
		assertEquals("去开启", text(warn, R.id.tv_access_notify));
		assertEquals("去开启", text(warn, R.id.tv_access_over));
	}

	@Test
	public void menuItemsDoTheirActions() throws Exception {
		MainActivity activity = launch();
		// Drops intents from start-up so each click's intent is the next one popped.
		nextStarted();

		click(activity.findViewById(R.id.rl_comment));
		assertEquals("market://details?id=com.lannovia.tcjl", nextStarted().getDataString());

		click(activity.findViewById(R.id.rl_version));
		// With no basic-info row stored, the check takes the up-to-date path and shows the toast
		// with the version name.
		assertEquals("当前版本1.2已是最新版本", ShadowToast.getTextOfLatestToast());

		click(activity.findViewById(R.id.rl_feedback));
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("弹窗精灵 1.2", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(activity.findViewById(R.id.rl_wap));
		assertEquals(BuyActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(activity.findViewById(R.id.rl_renwoling));
		assertTrue(dialog(activity, "renwoling") instanceof MarketDialog);

		click(activity.findViewById(R.id.rl_guide));
		// The guide row shows the warning even after start-up already showed it under the same
		// tag.
		assertTrue(dialog(activity, "access_warn").getDialog().isShowing());
	}

	@Test
	public void newerVersionOpensItsDownload() throws Exception {
		// Stores a latest version of 9, which has to be above the build's version code for the
		// download to open.
		app.getDataStore().insert(basicRow("9", "http://example.invalid/tcjl.apk"), DbHelper.TABLE_BASIC_INFO);
		MainActivity activity = launch();
		nextStarted();
		click(activity.findViewById(R.id.rl_version));
		assertEquals("http://example.invalid/tcjl.apk", nextStarted().getDataString());
	}

	/**
	 * A full basic-info row with one id; only the version, the download URL and the share URL vary
	 * between the tests.
	 */
	private static android.content.ContentValues basicRow(String latestVersion, String apkUrl) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("myId", "1");
		values.put("latest_version", latestVersion);
		values.put("apk_url", apkUrl);
		values.put("show_ad", "1");
		values.put("force_update", "0");
		values.put("share_url", "http://example.invalid/share");
		values.put("try_use_days", "3");
		return values;
	}

	@Test
	public void shareSendsTheShareUrlToTheChosenApp() throws Exception {
		// The share URL comes from this row; the null download URL is never used in the share
		// path.
		app.getDataStore().insert(basicRow("1", null), DbHelper.TABLE_BASIC_INFO);
		MainActivity activity = launch();
		nextStarted();
		View share = activity.findViewById(R.id.rl_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		click(share);
		View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
		// The third button sends platform 2, which picks the third entry of SHARE_TARGETS.
		click(sheet.findViewById(R.id.btn_2_qq));
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
		assertEquals("http://example.invalid/share", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuButtonAndDragOpenTheMenuOnTheFirstTabOnly() throws Exception {
		MainActivity activity = launch();
		View menu = (View) activity.findViewById(R.id.rl_comment).getParent();
		// The menu button and the app name both toggle, so two clicks open and then close the
		// menu.
		click(activity.findViewById(R.id.img_slide_menu));
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(activity.findViewById(R.id.tv_appname));
		assertEquals(View.INVISIBLE, menu.getVisibility());

		drag(activity);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Closes the menu again, so the drag on the second tab starts from a closed menu.
		click(activity.findViewById(R.id.img_slide_menu));

		((android.support.v4.view.ViewPager) activity.findViewById(R.id.tc_pager)).setCurrentItem(1);
		// On the second tab the same drag leaves the menu closed.
		drag(activity);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	/**
	 * A slow rightward drag across the content, on the SlidingMenu that holds it.
	 */
	private static void drag(MainActivity activity) {
		// The first child of the content frame is the SlidingMenu wrapping the screen, which is
		// where the drag is sent.
		View content = activity.findViewById(R.id.tv_appname).getRootView().findViewById(android.R.id.content);
		View sliding = ((android.view.ViewGroup) content).getChildAt(0);
		long t = 0;
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Twenty-three moves of 30 px from x=40 to x=700, 16 ms apart, so the release comes at 384
		// ms without a fast fling.
		for (int x = 40; x <= 700; x += 30) {
			sliding.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 700, 300, 0));
		idle(0);
	}
}
