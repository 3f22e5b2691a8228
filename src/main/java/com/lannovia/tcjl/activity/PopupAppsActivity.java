/*
 * Builds the app picker from every activity that answers the launcher intent and checks the rows
 * whose package is in the application's list of popup packages. A row tap flips that package in
 * the list. It then writes the whole list to preferences, hands it back to the application and
 * redraws, so the checkboxes always mirror the list.
 */
package com.lannovia.tcjl.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps; a tap adds the app to the packages whose notifications pop up, or
 * removes it.
 */
public class PopupAppsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * One entry per launcher activity, so an app with two launcher activities appears as two rows
	 * with the same package.
	 */
	private List<ResolveInfo> apps;
	private ArrayList<String> popAppPackages;
	private AppsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_apps_activity);
		setupHeader("", getString(R.string.select_apps), this);

		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		apps = pm.queryIntentActivities(launcher, 0);
		// Read from the application once; onItemClick changes this list and hands it back.
		popAppPackages = MyApplication.getInstance().getPopAppPackages();

		ListView listView = (ListView) findViewById(R.id.lv_apps);
		adapter = new AppsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String packageName = apps.get(position).activityInfo.packageName;
		// remove returns false when the package was absent, so one tap adds it and the next tap
		// takes it out again.
		if (!popAppPackages.remove(packageName)) {
			popAppPackages.add(packageName);
		}
		// Stored like getPopAppPackages' default: each package followed by a comma.
		PrefsHelper.putValue(this, AppConstants.popAppPackagesKey, TextUtils.join(",", popAppPackages) + ",");
		MyApplication.getInstance().setPopAppPackages(popAppPackages);
		// Redraws the rows so the tapped checkbox follows the new list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_common_head_back:
		case R.id.tv_common_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds rows by position straight from apps; a recycled row gets its icon, label and check
	 * state set again on every bind.
	 */
	private class AppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_popup_app, parent, false);
			}
			ResolveInfo app = apps.get(position);
			PackageManager pm = getPackageManager();
			((ImageView) convertView.findViewById(R.id.img_app_icon)).setImageDrawable(app.loadIcon(pm));
			((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.loadLabel(pm));
			((CheckBox) convertView.findViewById(R.id.cb_app_checked)).setChecked(popAppPackages.contains(app.activityInfo.packageName));
			return convertView;
		}
	}
}
