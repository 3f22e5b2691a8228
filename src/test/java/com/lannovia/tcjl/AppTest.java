/*
 * Gives every test a clean app: @Before resets the static singletons that would otherwise carry
 * one test's database, receivers and notifications into the next. It then takes the application
 * and applies AppStart.install. Helpers launch the main activity, drain the main looper after
 * clicks, register other apps, pop started intents and rewrite the purchase row; tests must use
 * these helpers, since the looper runs nothing on its own.
 */
package com.lannovia.tcjl;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.database.DbHelper;
import com.lannovia.tcjl.service.TcNotificationMonitor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test is a fresh install in a new process: the process-wide singletons start empty, and the
 * manifest's permissions are granted as a targetSdk-22 install grants them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MyApplication app;

	@Before
	public void installApp() throws Exception {
		// A helper kept from an earlier test would point at that test's application and database,
		// so it is cleared by reflection before each test.
		clear(DbHelper.class, "instance");
		// The broadcast manager keeps its receivers in its singleton, so it is dropped too.
		clear(LocalBroadcastManager.class, "mInstance");
		// The service's static list and snapshots survive between tests in the same JVM, so they
		// are emptied here.
		TcNotificationMonitor.notificationList = null;
		TcNotificationMonitor.activeSnapshots.clear();
		app = MyApplication.getInstance();
		// Runs after the resets, so the grants land on this test's application.
		AppStart.install();
	}

	private static void clear(Class<?> singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		// The null target means the field is static; a renamed field makes getDeclaredField throw
		// and every test fail.
		instance.set(null, null);
	}

	protected MainActivity launch() throws Exception {
		MainActivity activity = (MainActivity) AppStart.launch();
		// Runs tasks the start posted to the main looper, such as dialog fragments, so they exist
		// when the test looks.
		idle(0);
		return activity;
	}

	protected static void idle(long ms) {
		// Advances the paused main looper by the given time and runs every task due by then; 0
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void click(View view) {
		view.performClick();
		// A click's posted work, like fragment commits, is run before the test checks the result.
		idle(0);
	}

	/**
	 * Installs another app with a launcher activity.
	 */
	protected void installApp(ComponentName activity) throws Exception {
		// Both the activity and a MAIN/LAUNCHER filter are needed, or a launcher query such as
		// PopupAppsActivity's will not list the app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, launcher);
	}

	protected Intent nextStarted() {
		// Takes the intent off the started queue, so each call returns the next one, and tests
		// call it just to drop earlier ones.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Sets the buyInfo row, as a test's own call: the install time a number of days back, and the
	 * buy flag. Drops the cached user info, as a restart would.
	 */
	protected void setBuyInfo(int daysAgo, String buy) {
		ContentValues values = new ContentValues();
		// For example, 4 days back is now minus 345,600,000 ms; the 24L keeps the product in long.
		values.put("install_time", String.valueOf(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000));
		values.put("buy", buy);
		// The null where clause updates every row, which is the single row recordInstall makes.
		app.getDataStore().update(DbHelper.TABLE_BUY_INFO, values, null, null);
		// The next read has to go back to the database, so the new values take effect.
		app.setUserInfo(null);
	}
}
