/*
 * Checks the popup-animation tab and the animations it selects. Pressing each of six radio buttons
 * stores its style number, from 1 to 6, both in pop_style and in the app cache, keeps the buttons
 * mutually exclusive, and posts a demo notification with id 1100 that names the style. The test
 * then feeds TcNotificationMonitor directly to check that each popup window starts on the first
 * frame of the chosen style. It also checks that one animator can play its exit after its entry.
 */
package com.lannovia.tcjl.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.animation.BaseAnimation;
import com.lannovia.tcjl.animation.PopupAnimation;
import com.lannovia.tcjl.service.TcNotificationMonitor;
import com.lannovia.tcjl.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class PopStyleTabTest extends AppTest {
	/**
	 * Both arrays are indexed by style number minus one, so BUTTONS and NAMES must stay in the
	 * same order.
	 */
	private static final int[] BUTTONS = {R.id.radio_jxjx, R.id.radio_zjkh, R.id.radio_zjyc, R.id.radio_zd, R.id.radio_bz, R.id.radio_jsfc};
	private static final String[] NAMES = {"果冻弹跳", "中间开合", "左进右出", "折叠翻转", "标准淡入", "急速俯冲"};

	@Test
	public void eachStyleButtonIsStoredAndShownInADemoNotification() throws Exception {
		MainActivity activity = launch();
		// Clicking the indicator child with this id switches to the tab that holds the style
		// buttons.
		click(activity.findViewById(R.id.pagerindicator).findViewById(0x00FFFF01));
		// Style 5 is the default, so its button is checked before any click.
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_bz)).isChecked());
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		for (int style = 1; style <= 6; style++) {
			click(activity.findViewById(BUTTONS[style - 1]));
			for (int i = 0; i < 6; i++) {
				assertEquals(i == style - 1, ((RadioButton) activity.findViewById(BUTTONS[i])).isChecked());
			}
			assertEquals(style, PrefsHelper.getValue(app, "pop_style", 0));
			assertEquals(style, app.getPopStyle());
			Notification demo = shadowOf(nm).getNotification(1100);
			assertEquals("弹出动画已设置为" + NAMES[style - 1], demo.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Tapping the demo notification opens MainActivity.
			assertEquals(MainActivity.class.getName(),
					shadowOf(demo.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void popupPlaysTheChosenStyle() throws Exception {
		TcNotificationMonitor service = Robolectric.setupService(TcNotificationMonitor.class);
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		for (int style = 1; style <= 6; style++) {
			app.setPopStyle(style);
			// The shared static queue is reset so that entries from the previous round do not
			// carry over.
			TcNotificationMonitor.notificationList = null;
			Notification n = new Notification.Builder(app).setContentTitle("Alice").setContentText("Hi").build();
			service.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", style, null, 1000, 0, n,
					android.os.Process.myUserHandle(), null, 0));
			idle(0);
			// The window added last is this round's popup.
			View popup = wm.getViews().get(wm.getViews().size() - 1);
			// The first frame of each style's entry animation: translation x and y, scale, rotation, alpha.
			int w = popup.getWidth(), h = popup.getHeight();
			// For example, style 2 starts half its height above its place, scaled to 0.3 and
			// invisible, while style 4 starts rotated -90 degrees about x and invisible.
			String[] first = {"0 " + -w + " 1.0 0 1", "0 " + -h / 2 + " 0.3 0 0", -w + " 0 1.0 0 1", "0 0 1.0 -90 0", "0 0 1.0 0 0", "0 " + -h + " 1.0 0 1"};
			assertEquals(first[style - 1], String.format("%.0f %.0f %.1f %.0f %.0f", popup.getTranslationX(), popup.getTranslationY(),
					popup.getScaleX(), popup.getRotationX(), popup.getAlpha()));
			// 6000 ms runs past the default 5000 ms display time, so this popup finishes before
			// the next style is posted.
			idle(6000);
		}
	}

	@Test
	public void oneAnimationPlaysItsExitAfterItsEntry() throws Exception {
		View view = new View(app);
		BaseAnimation fade = PopupAnimation.standard.getAnimator();
		fade.animateIn(view);
		idle(1000);
		fade.animateOut(view);
		idle(1000);
		// After its entry and then its exit, the standard fade leaves the view fully transparent.
		assertEquals(0f, view.getAlpha(), 0f);
	}
}
