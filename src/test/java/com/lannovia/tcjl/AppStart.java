/*
 * Starts the app on the Robolectric device the way a user's device would and prints its first
 * screen. install grants the manifest's permissions, and launch resolves and starts the launcher
 * activity. shownTexts collects visible text for printing and for assertions in other tests, and
 * start chains the three steps and then reports any dialog shown over the screen.
 */
package com.lannovia.tcjl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start on the Robolectric device: installs the app as a targetSdk-22 install does
 * (every permission of the manifest granted), starts the launcher activity that the manifest
 * names, and prints what its first screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Grants the manifest's permissions, as installing an app that targets SDK 22 does; that
	 * includes drawing over other apps.
	 */
	public static void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Grants every requested permission at once, as happens on an install that targets SDK 22
		// before runtime prompts.
		shadowOf(app).grantPermissions(permissions);
		// The overlay grant is separate from the permission list in Robolectric, so it is set only
		// when the manifest asks for SYSTEM_ALERT_WINDOW.
		ShadowSettings.setCanDrawOverlays(Arrays.asList(permissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
	}

	/**
	 * Starts the MAIN/LAUNCHER activity that the installed manifest declares, as the launcher does.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Limited to this package, so only the app's own launcher activity can match.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Whichever activity the manifest marks as launcher is used, so a change in the manifest
		// changes what starts here.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setup drives the activity through create, start, post-create, resume and visible, as a
		// real start would.
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * The texts inside a view that are laid out (not gone), in layout order.
	 */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A gone view and everything under it is skipped, but an invisible one is still read,
		// since only GONE is checked.
		if (view.getVisibility() == View.GONE) {
			return texts;
		}
		// Empty text views add nothing, so only shown strings reach the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are read depth first in child order, which is the order the texts
				// appear in the list.
				texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void start() throws Exception {
		install();
		Activity activity = launch();
		System.out.println("Started " + activity.getClass().getName());
		// The tab strip, the settings page and the side menu are each found through one known
		// child id, with the parent standing for the whole section.
		System.out.println("Tabs: " + shownTexts(activity.findViewById(R.id.pagerindicator)));
		System.out.println("Settings: " + shownTexts((View) activity.findViewById(R.id.ly_main_pop_select_apps).getParent()));
		System.out.println("Side menu, closed: " + shownTexts((View) activity.findViewById(R.id.rl_comment).getParent()));
		// Only a dialog that is still showing is printed; one already dismissed is left out.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog over it: " + shownTexts(dialog.getWindow().getDecorView()));
		}
	}
}
