/*
 * Asks the user whether to view an app in a market store. The cancel view only closes the dialog,
 * while the ok view closes it and opens the market details URI through a chooser; onStart sizes
 * the window to most of the screen width.
 */
package com.lannovia.tcjl.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.lannovia.tcjl.R;

public class MarketDialog extends DialogFragment implements View.OnClickListener {

	private TextView cancelView;
	private TextView okView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = inflater.inflate(R.layout.dialog_renwoling, null);
		cancelView = (TextView) view.findViewById(R.id.tv_renwoling_cancel);
		okView = (TextView) view.findViewById(R.id.tv_renwoling_ok);
		
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		builder.setView(view);
		builder.create();
		// A transparent background, so only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With outside taps disabled, the dialog closes only through its two views or the back
		// key.
		getDialog().setCanceledOnTouchOutside(false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Dialog takes 85% of the screen width
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			dialog.getWindow().setLayout((int)(dm.widthPixels * 0.85), LayoutParams.WRAP_CONTENT);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_renwoling_cancel:
			getDialog().cancel();
			break;
		case R.id.tv_renwoling_ok:
			getDialog().cancel();
			openMarket();
			break;
		}
	}

	/**
	 * A market scheme link to the details page of one fixed package; any store app that handles
	 * this scheme can open it.
	 */
	private static final String MARKET_DETAIL_URL = "market://details?id=com.example.ring";

	private void openMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(MARKET_DETAIL_URL));
		// The chooser lets the user pick among the store apps each time instead of using a
		// default, with the prompt string as its title.
		startActivity(Intent.createChooser(intent, "请选择要去哪个市场查看"));
	}

}
