/*
 * Feeds notifications to TcNotificationMonitor the way the system would, then inspects what it
 * produces. That is the PopupView overlay windows found through the shadow window manager, the
 * static notificationList queue, the active notifications the service cancels, and the activities
 * it starts on a tap. post() builds a notification with a content intent, registers it as active,
 * calls onNotificationPosted and idles the main looper, so the popup exists before any assertion.
 * service() must run first, because post() uses the field it sets. Settings such as theme, font
 * size, display time and the switch are set on the app before posting.
 */
package com.lannovia.tcjl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.UnlockActivity;
import com.lannovia.tcjl.popup2.PopupView;
import com.lannovia.tcjl.receiver.BootFinishReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PopupTest extends AppTest {
	private TcNotificationMonitor service;
	/**
	 * Each post takes a new notification id and a distinct PendingIntent request code, so neither
	 * collides with an earlier post.
	 */
	private int nextId = 1;

	private TcNotificationMonitor service() {
		service = Robolectric.setupService(TcNotificationMonitor.class);
		return service;
	}

	/**
	 * Posts a notification to the service as the system does, after adding it to the status bar.
	 */
	private StatusBarNotification post(String pkg, String title, String text) {
		// The default content intent targets the posting package, which the unlock test later sees
		// as the package of the started intent.
		return post(pkg, title, text, PendingIntent.getActivity(app, nextId, new Intent(Intent.ACTION_VIEW).setPackage(pkg), 0));
	}

	private StatusBarNotification post(String pkg, String title, String text, PendingIntent contentIntent) {
		Notification n = new Notification.Builder(app).setSmallIcon(R.drawable.app_icon).setContentTitle(title)
				.setContentText(text).setContentIntent(contentIntent).build();
		StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, nextId++, null, 1000, 0, n,
				Process.myUserHandle(), null, System.currentTimeMillis());
		// Registering the notification as active first lets the service's later cancel be seen
		// through getActiveNotifications.
		shadowOf(service).addActiveNotification(sbn);
		service.onNotificationPosted(sbn);
		idle(0);
		return sbn;
	}

	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		List<View> popups = new ArrayList<View>();
		for (View view : wm.getViews()) {
			// Only PopupView windows count, so popup() can insist that exactly one is on screen.
			if (view instanceof PopupView) {
				popups.add(view);
			}
		}
		return popups;
	}

	private PopupView popup() {
		List<View> views = windows();
		assertEquals(1, views.size());
		return (PopupView) views.get(0);
	}

	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedAppShowsInAnOverlayWithThemeAndFontSize() throws Exception {
		// Theme 2 with 20sp: the popup sits in a TYPE_SYSTEM_ERROR window and shows the title, the
		// current HH:mm and the text, in black-theme colours at 20sp.
		app.setPopAniStyle(2);
		app.setPopSp(20);
		service();
		post("com.tencent.mm", "Alice", "Hello there");
		PopupView popup = popup();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) popup.getLayoutParams()).type);
		assertEquals("Alice", text(popup, R.id.popup_title));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(popup, R.id.popup_subtitle));
		assertEquals("Hello there", text(popup, R.id.popup_text));
		assertEquals(app.getResources().getColor(R.color.black_bg), ((ColorDrawable) popup.getBackground()).getColor());
		TextView content = (TextView) popup.findViewById(R.id.popup_text);
		assertEquals(app.getResources().getColor(R.color.black_text), content.getCurrentTextColor());
		// The expected size is converted from sp with the same display metrics the view uses.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics());
		assertEquals(px, content.getTextSize(), 0.01f);
	}

	@Test
	public void fourthThemeUsesItsOwnLayoutOnIosBackground() throws Exception {
		// Theme 4 inflates its own layout over a bitmap background.
		app.setPopAniStyle(4);
		service();
		post("com.tencent.mm", "Alice", "Hello there");
		assertTrue(popup().getBackground() instanceof BitmapDrawable);
		assertEquals("Hello there", text(popup(), R.id.popup_text));
	}

	@Test
	public void unpickedAppOrSwitchOffShowsNothing() throws Exception {
		service();
		// A package outside the default picks shows nothing, and so does a picked package once the
		// switch is 0.
		post("com.example.other", "Bob", "Hi");
		assertTrue(windows().isEmpty());
		app.setPopSwitch(0);
		post("com.tencent.mm", "Alice", "Hello");
		assertTrue(windows().isEmpty());
	}

	@Test
	public void newerNotificationOfTheSameAppReplacesItsEntry() throws Exception {
		service();
		post("com.tencent.mm", "Alice", "first");
		post("com.tencent.mobileqq", "Carol", "from qq");
		// A later post from the same package replaces that package's entry instead of adding one.
		// The queue keeps two entries, with the replacement at the end after the other package's
		// entry, and the single popup shows the new text.
		post("com.tencent.mm", "Alice", "second");
		assertEquals(2, TcNotificationMonitor.notificationList.size());
		assertEquals("second", TcNotificationMonitor.notificationList.get(1).getTicker());
		assertEquals("second", text(popup(), R.id.popup_text));
	}

	@Test
	public void displayTimeDropsTheEntryCancelsItsNotificationAndRemovesTheWindow() throws Exception {
		app.setPopAniTime(3000);
		service();
		StatusBarNotification other = post("com.tencent.mobileqq", "Carol", "from qq");
		post("com.tencent.mm", "Alice", "Hello");
		// With a 3000 ms display time both entries are still queued at 2900 ms. By 3100 ms the
		// shown, latest entry has been dropped and its notification cancelled, which leaves the
		// earlier entry on screen.
		idle(2900);
		assertEquals(2, TcNotificationMonitor.notificationList.size());
		idle(200);
		assertEquals(1, TcNotificationMonitor.notificationList.size());
		assertEquals(1, service.getActiveNotifications().length);
		assertEquals(other.getKey(), service.getActiveNotifications()[0].getKey());
		assertEquals("from qq", text(popup(), R.id.popup_text));

		// 3600 ms more covers the remaining entry's 3000 ms display, after which the queue is
		// empty, every notification is cancelled and the window is gone.
		idle(3600);
		assertTrue(TcNotificationMonitor.notificationList.isEmpty());
		assertEquals(0, service.getActiveNotifications().length);
		assertTrue(windows().isEmpty());
	}

	private static void touch(View view, int action, float x) {
		// y is fixed at 20 and only x varies, so every gesture here is horizontal.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
	}

	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// A 10 px move between down and up still counts as a tap.
		touch(view, MotionEvent.ACTION_UP, 110);
	}

	@Test
	public void wideSwipeDropsTheEntry() throws Exception {
		service();
		post("com.tencent.mm", "Alice", "Hello");
		PopupView popup = popup();
		// A 200 px horizontal drag dismisses the entry without opening anything.
		touch(popup, MotionEvent.ACTION_DOWN, 100);
		touch(popup, MotionEvent.ACTION_MOVE, 300);
		touch(popup, MotionEvent.ACTION_UP, 300);
		// 600 ms lets the exit run, so the window is removed.
		idle(600);
		assertTrue(TcNotificationMonitor.notificationList.isEmpty());
		assertTrue(windows().isEmpty());
		assertEquals(null, nextStarted());
	}

	@Test
	public void tapOpensUnlockWhichFiresTheNotificationAndDropsIt() throws Exception {
		service();
		post("com.tencent.mm", "Alice", "Hello");
		// A tap starts UnlockActivity rather than the notification's own intent.
		tap(popup());
		Intent unlock = nextStarted();
		assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());

		// Creating UnlockActivity finishes it at once and fires the notification's intent for the
		// posting package; the entry and its window are gone after 600 ms.
		assertTrue(Robolectric.buildActivity(UnlockActivity.class, unlock).create().get().isFinishing());
		assertEquals("com.tencent.mm", nextStarted().getPackage());
		idle(600);
		assertTrue(TcNotificationMonitor.notificationList.isEmpty());
		assertTrue(windows().isEmpty());
	}

	@Test
	public void tapOnANotificationWithoutIntentOpensItsApp() throws Exception {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
		installApp(qq);
		service();
		// With a null content intent, the unlock step starts the main component that installApp
		// registered for the package.
		post("com.tencent.mobileqq", "Carol", "Hi", null);
		tap(popup());
		Robolectric.buildActivity(UnlockActivity.class, nextStarted()).create();
		assertEquals(qq, nextStarted().getComponent());
	}

	@Test
	public void afterTheTrialAnUnpaidDeviceSeesTheTrialEndText() throws Exception {
		launch();
		// Once the trial is over on an unpaid device, the popup replaces the message with
		// try_use_end; after buy becomes "1", the real text shows again.
		setBuyInfo(4, "0");
		service();
		post("com.tencent.mm", "Alice", "Hello");
		assertEquals(app.getString(R.string.try_use_end), text(popup(), R.id.popup_text));

		setBuyInfo(4, "1");
		post("com.tencent.mm", "Alice", "Paid");
		assertEquals("Paid", text(popup(), R.id.popup_text));
	}

	@Test
	public void notificationWithoutTextShowsWithTheAppsAdaptiveIcon() throws Exception {
		Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
		shadowOf(app.getPackageManager()).setApplicationIcon("com.tencent.mm", new AdaptiveIconDrawable(
				new BitmapDrawable(app.getResources(), layer), new BitmapDrawable(app.getResources(), layer)));
		service();
		// A null text shows as an empty string, and an icon is still set even though the app's
		// icon is an AdaptiveIconDrawable rather than a BitmapDrawable.
		post("com.tencent.mm", "Alice", null);
		assertEquals("Alice", text(popup(), R.id.popup_title));
		assertEquals("", text(popup(), R.id.popup_text));
		assertNotNull(((ImageView) popup().findViewById(R.id.popup_icon)).getDrawable());
	}

	@Test
	public void firstNotificationOnALockedDarkScreenVibratesAndWakesIt() throws Exception {
		// With the keyguard locked and the display off, the first post vibrates for 220 ms and
		// takes a wake lock that is still held afterwards.
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		shadowOf(app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);
		service();
		post("com.tencent.mm", "Alice", "Hello");
		assertEquals(220, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void eachTouchStartsAFreshGesture() throws Exception {
		service();
		post("com.tencent.mm", "Alice", "first");
		tap(popup());
		assertEquals(UnlockActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A drag with two entries queued drops the one shown, and a later tap opens it.
		post("com.tencent.mobileqq", "Carol", "second");
		PopupView popup = popup();
		touch(popup, MotionEvent.ACTION_DOWN, 100);
		touch(popup, MotionEvent.ACTION_MOVE, 300);
		touch(popup, MotionEvent.ACTION_UP, 300);
		// The drag dropped the shown second entry and left the first one queued.
		assertEquals(1, TcNotificationMonitor.notificationList.size());
		assertEquals("first", TcNotificationMonitor.notificationList.get(0).getTicker());
		// This tap must be read on its own rather than as part of the earlier drag, so it opens
		// unlock again.
		tap(popup);
		assertEquals(UnlockActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Until UnlockActivity runs, the tapped entry stays in the queue.
		assertEquals(1, TcNotificationMonitor.notificationList.size());
	}

	@Test
	public void bootCompletedReachesTheBootReceiver() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		boolean found = false;
		// The receiver has to be found both among the shadow app's receivers and through the
		// package manager's query.
		for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(boot)) {
			found |= receiver instanceof BootFinishReceiver;
		}
		assertTrue(found);
		assertFalse(app.getPackageManager().queryBroadcastReceivers(boot, 0).isEmpty());
	}
}
