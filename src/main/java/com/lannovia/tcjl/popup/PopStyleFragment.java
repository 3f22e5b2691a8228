/*
 * Lets the user pick one of six pop-up styles. The buttons are checked from the saved style once
 * the host activity is created. Each click clears all six, checks the clicked one, saves its style
 * to preferences and to the application instance, and requests a demo notification naming that
 * style.
 */
package com.lannovia.tcjl.popup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.util.NotificationHelper;
import com.lannovia.tcjl.util.PrefsHelper;

public class PopStyleFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Kept from onCreateView so that initButtons can look up the buttons later, in
	 * onActivityCreated.
	 */
	private View rootView;
	private Activity activity;
	private RadioButton zdButton;
	private RadioButton zjycButton;
	private RadioButton zjkhButton;
	private RadioButton jxjxButton;
	private RadioButton bzButton;
	private RadioButton jsfcButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_pop_style, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		
		initButtons();
	}

	private void initButtons() {
		// Style 5 is the default when nothing has been saved yet
		int popStyle = (Integer) PrefsHelper.getValue(activity, AppConstants.popStyleKey, AppConstants.styleFive);
		
		jxjxButton = (RadioButton) rootView.findViewById(R.id.radio_jxjx);
		// Buttons map to styles as follows: jxjx is styleOne, zjkh styleTwo, zjyc styleThree, zd
		// styleFour, bz styleFive and jsfc styleSix. onClick must use the same pairs.
		jxjxButton.setChecked(popStyle == AppConstants.styleOne);
		
		zjkhButton = (RadioButton) rootView.findViewById(R.id.radio_zjkh);
		zjkhButton.setChecked(popStyle == AppConstants.styleTwo);
		
		zjycButton = (RadioButton) rootView.findViewById(R.id.radio_zjyc);
		zjycButton.setChecked(popStyle == AppConstants.styleThree);
		
		zdButton = (RadioButton) rootView.findViewById(R.id.radio_zd);
		zdButton.setChecked(popStyle == AppConstants.styleFour);
		
		bzButton = (RadioButton) rootView.findViewById(R.id.radio_bz);
		bzButton.setChecked(popStyle == AppConstants.styleFive);
		
		jsfcButton = (RadioButton) rootView.findViewById(R.id.radio_jsfc);
		jsfcButton.setChecked(popStyle == AppConstants.styleSix);
		
		jxjxButton.setOnClickListener(this);
		zjkhButton.setOnClickListener(this);
		zjycButton.setOnClickListener(this);
		zdButton.setOnClickListener(this);
		bzButton.setOnClickListener(this);
		jsfcButton.setOnClickListener(this);
	}
  /**
   * Unchecks all six so that onClick can leave exactly one checked, whether or not the layout
   * groups these buttons.
   */
  private void clearChecks() {
      jxjxButton.setChecked(false);
      zjkhButton.setChecked(false);
      zjycButton.setChecked(false);
      zdButton.setChecked(false);
      bzButton.setChecked(false);
      jsfcButton.setChecked(false);
  }
  
  /**
   * Asks NotificationHelper to show a notification with the fixed id 1100, whose text is the
   * demo_show format filled with the style's name. The four boolean flags pass straight through to
   * the helper.
   */
  private void showDemoDialog(String type) {
      NotificationHelper notification = new NotificationHelper(getActivity());
      notification.showNotification(1100, "弹窗精灵",
      		String.format(getResources().getString(R.string.demo_show), type), 
      		MainActivity.class, false, true, false, true);
  }
  
  /**
   * Writes the style to preferences, which initButtons reads the next time, and passes it to the
   * application instance through setPopStyle so the two stay in step.
   */
  private void savePopStyle(int style) {
  	PrefsHelper.putValue(activity, AppConstants.popStyleKey, style);
  	MyApplication.getInstance().setPopStyle(style);
  }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.radio_jxjx:
			// Clearing first and then checking keeps two styles from showing as selected after a
			// click.
			clearChecks();
	    jxjxButton.setChecked(true);
	    savePopStyle(AppConstants.styleOne);
	    showDemoDialog(getResources().getString(R.string.pop_style_jxjx));
			break;
		case R.id.radio_zjkh:
			clearChecks();
	    zjkhButton.setChecked(true);
	    savePopStyle(AppConstants.styleTwo);
	    showDemoDialog(getResources().getString(R.string.pop_style_zjkh));
			break;
		case R.id.radio_zjyc:
			clearChecks();
	    zjycButton.setChecked(true);
	    savePopStyle(AppConstants.styleThree);
	    showDemoDialog(getResources().getString(R.string.pop_style_zjyc));
			break;
		case R.id.radio_zd:
			clearChecks();
	    zdButton.setChecked(true);
	    savePopStyle(AppConstants.styleFour);
	    showDemoDialog(getResources().getString(R.string.pop_style_zd));
			break;
		case R.id.radio_bz:
			clearChecks();
	    bzButton.setChecked(true);
	    savePopStyle(AppConstants.styleFive);
	    showDemoDialog(getResources().getString(R.string.pop_style_bz));
			break;
		case R.id.radio_jsfc:
			clearChecks();
	    jsfcButton.setChecked(true);
	    savePopStyle(AppConstants.styleSix);
	    showDemoDialog(getResources().getString(R.string.pop_style_jsfc));
			break;			
		}
	}
}
