/*
 * Shows the app's dialog fragments over a launched MainActivity and checks what each row or button
 * does. It covers the access warning's status rows and the settings screens they open, the market
 * dialog's two buttons, and the wheel picker's cancel. Dialogs are shown through the activity's
 * fragment manager and need idle(0) before their views can be looked up. nextStarted() is called
 * once before the clicks, so the value read after a click comes from that click.
 */
package com.lannovia.tcjl.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.util.PrefsHelper;

import org.junit.Test;

public class DialogsTest extends AppTest {

	@Test
	public void accessWarningRowsShowStateAndOpenSettings() throws Exception {
		MainActivity activity = launch();
		// The first argument marks the notify access as on and the second marks the overlay access
		// as off, so the two rows differ in both text and colour.
		AccessWarnDialog warn = AccessWarnDialog.newInstance(true, false);
		warn.show(activity.getSupportFragmentManager(), "warn");
		idle(0);
		TextView notify = (TextView) warn.getView().findViewById(R.id.tv_access_notify);
		TextView over = (TextView) warn.getView().findViewById(R.id.tv_access_over);
		assertEquals("已开启", notify.getText().toString());
		assertEquals(app.getResources().getColor(R.color.white), notify.getCurrentTextColor());
		assertEquals("去开启", over.getText().toString());
		assertEquals(app.getResources().getColor(R.color.textview_foucs), over.getCurrentTextColor());

		nextStarted();
		// Clicking the row for the missing access closes the dialog and opens this package's
		// details page in system settings, without storing aready_access.
		click(over);
		assertFalse(warn.getDialog() != null && warn.getDialog().isShowing());
		Intent details = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.lannovia.tcjl", details.getDataString());
		assertFalse(PrefsHelper.contains(app, "aready_access"));

		AccessWarnDialog again = AccessWarnDialog.newInstance(false, false);
		again.show(activity.getSupportFragmentManager(), "again");
		idle(0);
		// With the first flag false, the notify row opens the notification-listener settings
		// instead.
		click(again.getView().findViewById(R.id.tv_access_notify));
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());
	}

	@Test
	public void marketDialogOkOpensTheStoreAndCancelOnlyCloses() throws Exception {
		MainActivity activity = launch();
		nextStarted();
		MarketDialog market = new MarketDialog();
		market.show(activity.getSupportFragmentManager(), "market");
		idle(0);
		// Cancel only dismisses the dialog; no activity is started.
		click(market.getView().findViewById(R.id.tv_renwoling_cancel));
		assertNull(nextStarted());
		assertFalse(market.getDialog() != null && market.getDialog().isShowing());

		market = new MarketDialog();
		market.show(activity.getSupportFragmentManager(), "market2");
		idle(0);
		click(market.getView().findViewById(R.id.tv_renwoling_ok));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().startsWith("market://details?id="));
	}

	@Test
	public void wheelCancelClosesWithoutStoring() throws Exception {
		MainActivity activity = launch();
		// The font-size row opens the wheel under the tag set_ani_sp.
		click(activity.findViewById(R.id.ly_main_pop_sp));
		WheelDialogFragment wheel = (WheelDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("set_ani_sp");
		assertTrue(wheel.getDialog().isShowing());
		View cancel = wheel.getView().findViewById(R.id.tv_wheel_cancel);
		// Cancelling leaves pop_sp unset, so the default font size stays in force.
		click(cancel);
		assertFalse(wheel.getDialog() != null && wheel.getDialog().isShowing());
		assertFalse(PrefsHelper.contains(app, "pop_sp"));
	}
}
