/*
 * Drives the settings tab of MainActivity: the popup toggle, the three wheel pickers for display
 * time, theme and font size, the app picker activity and the buy row. Each picker is opened from
 * its row, found by its fragment tag, scrolled with synthetic touches and confirmed with OK. An
 * accepted value goes to preferences and the app cache, updates its row's text and posts a result
 * notification with id 1100. The buy row depends on buy-info rows, which setBuyInfo writes before
 * a fresh launch reads them.
 */
package com.lannovia.tcjl.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.activity.PopupAppsActivity;
import com.lannovia.tcjl.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SettingsTabTest extends AppTest {

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void toggleSwitchesThePopupBothWays() throws Exception {
		MainActivity activity = launch();
		// Each click flips the switch, and the stored boolean and the app's int view of it agree.
		click(activity.findViewById(R.id.toggle_pop));
		assertFalse((Boolean) PrefsHelper.getValue(app, "pop_switch", true));
		assertEquals(0, app.getPopSwitch());
		click(activity.findViewById(R.id.toggle_pop));
		assertTrue((Boolean) PrefsHelper.getValue(app, "pop_switch", false));
		assertEquals(1, app.getPopSwitch());
	}

	/**
	 * Opens a picker from its row, drags its wheel up by a number of items unless that is 0, and
	 * presses OK.
	 */
	private void pick(MainActivity activity, int rowId, String tag, int items) {
		click(activity.findViewById(rowId));
		View wheel = ((WheelDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
		View loop = wheel.findViewById(R.id.loopview);
		// With 0 no touch is sent, so OK is pressed on the untouched wheel.
		if (items != 0) {
			// One step is a fifth of the wheel's measured height, and the finger moves up by items
			// steps from y=400, which scrolls the wheel forward by that many values.
			float step = loop.getMeasuredHeight() / 5f;
			loop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
			loop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400 - items * step, 0));
			loop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400 - items * step, 0));
		}
		click(wheel.findViewById(R.id.tv_wheel_ok));
	}

	private String resultNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(1100);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void pickersStoreScrolledValuesAndUpdateTheirRows() throws Exception {
		MainActivity activity = launch();

		// Two items up from the default 5 seconds gives 7 seconds, stored as 7000 ms.
		pick(activity, R.id.ly_main_pop_ani_time, "set_ani_time", 2);
		assertEquals(7000, PrefsHelper.getValue(app, "pop_ani_time", 0));
		assertEquals(7000, app.getPopAniTime());
		assertEquals("7秒", text(activity, R.id.tv_main_ani_time));
		assertEquals("弹窗显示时间已设置为7秒", resultNotification());

		// One item up selects theme 2.
		pick(activity, R.id.ly_main_pop_ani_style, "set_ani_style", 1);
		assertEquals(2, app.getPopAniStyle());
		assertEquals("经典雅黑", text(activity, R.id.tv_main_ani_style));
		assertEquals("弹窗显示样式已设置为经典雅黑", resultNotification());

		// Four items up from the default 16sp gives 20sp, one sp per item.
		pick(activity, R.id.ly_main_pop_sp, "set_ani_sp", 4);
		assertEquals(20, app.getPopSp());
		assertEquals("20sp", text(activity, R.id.tv_main_sp));
		assertEquals("弹窗显示字体已设置为20sp", resultNotification());
	}

	@Test
	public void okWithoutScrollStoresNothing() throws Exception {
		MainActivity activity = launch();
		// OK on an unscrolled wheel writes nothing, and the row keeps showing the default 5秒.
		pick(activity, R.id.ly_main_pop_ani_time, "set_ani_time", 0);
		assertFalse(PrefsHelper.contains(app, "pop_ani_time"));
		assertEquals("5秒", text(activity, R.id.tv_main_ani_time));
	}

	@Test
	public void appPickerAddsAndRemovesPackages() throws Exception {
		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
		// Installs an extra launchable app so that the picker lists one that is not yet picked.
		installApp(chat);

		MainActivity activity = launch();
		nextStarted();
		click(activity.findViewById(R.id.ly_main_pop_select_apps));
		PopupAppsActivity picker = Robolectric.buildActivity(PopupAppsActivity.class, nextStarted()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_apps);
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			String name = ((TextView) item.findViewById(R.id.tv_app_name)).getText().toString();
			boolean checked = ((CheckBox) item.findViewById(R.id.cb_app_checked)).isChecked();
			// This app's own entry is among the default picks, so it starts checked.
			if (name.equals("弹窗精灵")) {
				assertTrue(checked);
			} else if (name.contains("chat")) {
				assertFalse(checked);
				row = i;
			}
		}
		// A click on the row toggles that package in the picked list.
		list.performItemClick(null, row, row);
		assertTrue(app.getPopAppPackages().contains("com.example.chat"));
		// Passing an empty list to setPopAppPackages does not erase the stored picks; the next
		// read still contains the added package, and its checkbox stays on.
		app.setPopAppPackages(new ArrayList<String>());
		assertTrue(app.getPopAppPackages().contains("com.example.chat"));
		assertTrue(((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cb_app_checked)).isChecked());

		// A second click removes the package, while the default packages remain.
		list.performItemClick(null, row, row);
		app.setPopAppPackages(new ArrayList<String>());
		assertFalse(app.getPopAppPackages().contains("com.example.chat"));
		assertTrue(app.getPopAppPackages().contains("com.tencent.mm"));

		// The header's back view finishes the picker.
		click(picker.findViewById(R.id.tv_common_head_back));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void buyRowShowsOnlyAfterTheTrialOnAnUnpaidDevice() throws Exception {
		MainActivity activity = launch();
		// On a fresh install neither the buy row nor rl_wap is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.ly_buy).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_wap).getVisibility());

		// While buy is "0", the row stays hidden at 3 and shows at 4, one past the default
		// try_use_days of 3.
		setBuyInfo(3, "0");
		assertEquals(View.GONE, launch().findViewById(R.id.ly_buy).getVisibility());
		setBuyInfo(4, "0");
		activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_buy).getVisibility());
		assertEquals("购买正式版", ((TextView) activity.findViewById(R.id.waps)).getText().toString());

		// With buy "1" the row hides again, and the label changes to the purchased text.
		setBuyInfo(4, "1");
		activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.ly_buy).getVisibility());
		assertEquals("已购买正式版", ((TextView) activity.findViewById(R.id.waps)).getText().toString());
	}
}
