/*
 * Shows which access rights the app holds and sends the user to the matching system settings page.
 * newInstance stores the two grant flags in the arguments, and onCreateView reads them back and
 * paints each status view. onStart sizes the window, and onClick cancels the dialog before it
 * opens settings or records the user's acknowledgment.
 */
package com.lannovia.tcjl.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.lannovia.tcjl.R;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.util.PrefsHelper;

public class AccessWarnDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Intent action that opens the notification-listener access screen in system settings.
	 */
	private static final String NOTIFICATION_LISTENER_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	private boolean overGranted;
	private boolean notifyGranted;
	private TextView okView;
	private TextView bootView;
	private TextView overView;
  private TextView notifyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = inflater.inflate(R.layout.dialog_access_warn, null);
		notifyView = (TextView) view.findViewById(R.id.tv_access_notify);
		overView = (TextView) view.findViewById(R.id.tv_access_over);
		bootView = (TextView) view.findViewById(R.id.tv_access_boot);
		overView.setOnClickListener(this);
		notifyView.setOnClickListener(this);
		bootView.setOnClickListener(this);
		
		okView = (TextView) view.findViewById(R.id.tv_access_ok);
		okView.setOnClickListener(this);
		
		// These keys must match the ones written by newInstance. Creating the fragment without
		// arguments makes getArguments null here, and a missing key reads as false.
		overGranted = getArguments().getBoolean("accessOver");
		notifyGranted = getArguments().getBoolean("accessNotify");
		updateStatusViews();
		
		builder.setView(view);
		builder.create();
		// Styles the fragment's own dialog with a transparent window background, no title bar and
		// no dismissal by tapping outside, so the user has to close it through one of the views or
		// the back key.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		return view;
	}

	/**
	 * Both detectable rights are handled the same way: granted shows the already-granted text in
	 * white on the filled shape, and otherwise the not-granted text in the focus color on the
	 * plain shape.
	 */
	private void updateStatusViews() {
		if (notifyGranted) {
			notifyView.setText(getResources().getString(R.string.aready_access));
			notifyView.setBackgroundResource(R.drawable.shape_already_come_on);
			notifyView.setTextColor(getResources().getColor(R.color.white));
		} else {
			notifyView.setBackgroundResource(R.drawable.shape_come_on);
			notifyView.setText(getResources().getString(R.string.no_access));
			notifyView.setTextColor(getResources().getColor(R.color.textview_foucs));
		}
		
		if (overGranted) {
			overView.setText(getResources().getString(R.string.aready_access));
			overView.setBackgroundResource(R.drawable.shape_already_come_on);
			overView.setTextColor(getResources().getColor(R.color.white));
		} else {
			overView.setBackgroundResource(R.drawable.shape_come_on);
			overView.setText(getResources().getString(R.string.no_access));
			overView.setTextColor(getResources().getColor(R.color.textview_foucs));
		}
		
		// Boot permission cannot be detected, so it is always shown as not granted
		bootView.setBackgroundResource(R.drawable.shape_come_on);
		bootView.setText(getResources().getString(R.string.no_access));
		bootView.setTextColor(getResources().getColor(R.color.textview_foucs));
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
		 // Dialog takes 85% of the screen width
		 DisplayMetrics dm = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // For example, a 1080-pixel-wide screen gives 1080*0.85 = 918 px of width, with the
		 // height wrapping the content.
		 dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85),
		 LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Use this rather than the constructor, so that onCreateView finds both flags in the
	 * arguments.
	 */
	public static AccessWarnDialog newInstance(boolean notifyGranted, boolean overGranted) {
		AccessWarnDialog dialog = new AccessWarnDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("accessNotify", notifyGranted);
		bundle.putBoolean("accessOver", overGranted);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_access_notify:
			// Every branch cancels the dialog first, so it is closed before any other screen
			// starts.
			getDialog().cancel();
			Intent intent = new Intent(NOTIFICATION_LISTENER_ACTION);
			startActivity(intent);
			break;
		case R.id.tv_access_over:
		// The overlay and boot rows share one target, the app's own details page, since neither
		// has a dedicated screen here.
		case R.id.tv_access_boot:
			getDialog().cancel();
			openAppSettings();
			break;
		case R.id.tv_access_ok:
			getDialog().cancel();
			// Records that the user acknowledged the warning.
			PrefsHelper.putValue(getActivity(), AppConstants.alreadyAccessKey, true);
			break;
		}
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The application details screen needs a "package" scheme URI naming this app to know
		// which page to show.
		intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		startActivity(intent);
	}

}
