/*
 * Main settings screen for the pop-up feature. It shows the on/off switch and the chosen display
 * time, style and font size, and it links to the app picker and the purchase page. Values are read
 * from PrefsHelper and the MyApplication singleton when the views are built. Each wheel dialog it
 * opens saves the new value itself, then calls the shared listener so the matching text is
 * refreshed. Views are looked up in onActivityCreated, which runs before onResume, so the purchase
 * banner can safely be shown or hidden there.
 */
package com.lannovia.tcjl.popup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.BuyActivity;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.activity.PopupAppsActivity;
import com.lannovia.tcjl.bean.UserInfo;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.util.DateUtils;
import com.lannovia.tcjl.util.DeviceInfo;
import com.lannovia.tcjl.util.PrefsHelper;
import com.lannovia.tcjl.util.ToastHelper;

/**
 * Handles its own clicks and toggle changes, so every view ID registered in initViews needs a
 * matching case below.
 */
public class MainFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private LinearLayout selectAppsLayout;
    private LinearLayout spLayout;
    private LinearLayout aniTimeLayout;
    private LinearLayout aniStyleLayout;
    private LinearLayout buyLayout;
    /**
     * Host activity captured in onActivityCreated; it is null before that and is cast to
     * MainActivity when a dialog is shown.
     */
    private Activity activity;

    private ToggleButton popToggle;

    private TextView spText;
    private TextView aniTimeText;
    private TextView aniStyleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here; the views are found later in initViews, once the host activity is
        // available for PrefsHelper lookups.
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 判断是否需要提示购买
        String installTime = MyApplication.getInstance().getUserInfo().getInstallTime();
        // A missing install time is treated as an install right now, so the Long.valueOf below
        // always has a number to parse.
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getInstallTime())) {
            installTime = String.valueOf(System.currentTimeMillis());
        }

        // The banner appears only for users not marked as buyers whose DateUtils.daysBetween count
        // exceeds the trial length. Both try_use_days and the install time are strings, so a
        // non-numeric value throws NumberFormatException here.
        if (!MyApplication.getInstance().getUserInfo().getBuy() &&
                DateUtils.daysBetween(System.currentTimeMillis(), Long.valueOf(installTime)) > Integer.valueOf(MyApplication.getInstance().getBasicInfo().getTry_use_days())) {
            buyLayout.setVisibility(View.VISIBLE);
        } else {
            buyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * unused
     */
    private void unusedHint(String imei) {
    }

    /**
     * 标示已经付款
     */
    private void markAsPurchased() {
        // Records the purchase in three places: the in-memory user, the local buyInfo row matched
        // by the device IMEI, and the server record.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        userInfo.setBuy(true);
        MyApplication.getInstance().setUserInfo(userInfo);

        ContentValues values = new ContentValues();
        values.put("buy", "1");
        String imei = DeviceInfo.getImei(Bmob.getApplicationContext());
        String[] args = {imei};
        // The IMEI is passed as a bound argument for the IMEI=? placeholder, not concatenated into
        // the clause.
        MyApplication.getInstance().getDataStore().update("buyInfo", values, "IMEI=?", args);

        // 更新服务器付款标识
        updateBuyOnServer();

        ToastHelper.show(activity, "已经支付过，当前为正式版");
    }

    /**
     * 更新服务器付款标识buy为true
     */
    private void updateBuyOnServer() {
        // Sets buy again on the shared user object and sends it with Bmob's update, which targets
        // the object's existing objectId.
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        userInfo.setBuy(true);
        userInfo.update(userInfo.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be assigned before initViews, which passes it to PrefsHelper.
        activity = getActivity();

        initViews();

        // One listener is shared by all three dialogs. The dialog has already saved the value, so
        // each case only rereads it: 1 is display time, 2 is style and 3 is font size.
        wheelListener = new WheelDialogFragment.OnWheelSelectListener() {
            @Override
            public void onSelected(int dialogType) {
                switch (dialogType) {
                    case 1:
                        // Time is kept in milliseconds and shown in whole seconds, e.g. 3000
                        // becomes 3秒.
                        aniTimeText.setText(MyApplication.getInstance().getPopAniTime() / 1000 + "秒");
                        break;
                    case 2:
                        updateAniStyleText();
                        break;
                    case 3:
                        // 16 is the size used when nothing is saved, the same default the wheel
                        // uses.
                        spText.setText(PrefsHelper.getValue(activity,
                                AppConstants.popSpKey, 16) + "sp");
                        break;
                }
            }
        };
    }

    private void initViews() {
        selectAppsLayout = (LinearLayout) rootView.findViewById(R.id.ly_main_pop_select_apps);
        spLayout = (LinearLayout) rootView.findViewById(R.id.ly_main_pop_sp);
        selectAppsLayout.setOnClickListener(this);
        spLayout.setOnClickListener(this);

        aniTimeLayout = (LinearLayout) rootView.findViewById(R.id.ly_main_pop_ani_time);
        aniTimeLayout.setOnClickListener(this);
        aniStyleLayout = (LinearLayout) rootView.findViewById(R.id.ly_main_pop_ani_style);
        aniStyleLayout.setOnClickListener(this);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.ly_buy);
        buyLayout.setOnClickListener(this);

        popToggle = (ToggleButton) rootView.findViewById(R.id.toggle_pop);
        popToggle.setOnCheckedChangeListener(this);

        // The listener is attached before setChecked. setChecked fires onCheckedChanged only when
        // the value differs from the layout's initial state, so restoring a saved state can write
        // the preference back and send the broadcast.
        boolean popEnabled = (boolean) PrefsHelper.getValue(activity, AppConstants.popSwitchKey, true);
        popToggle.setChecked(popEnabled);

        spText = (TextView) rootView.findViewById(R.id.tv_main_sp);
        // Shows 16 sp when no size has been saved.
        spText.setText(PrefsHelper.getValue(activity, AppConstants.popSpKey, 16) + "sp");

        aniTimeText = (TextView) rootView.findViewById(R.id.tv_main_ani_time);
        aniTimeText.setText(MyApplication.getInstance().getPopAniTime() / 1000 + "秒");

        aniStyleText = (TextView) rootView.findViewById(R.id.tv_main_ani_style);

        updateAniStyleText();
    }

    /**
     * 更新弹窗积淀样式文本显示
     */
    private void updateAniStyleText() {
        // Styles are numbered 1 to 4 in the same order as the wheel items; any other value leaves
        // the previous text in place.
        switch (MyApplication.getInstance().getPopAniStyle()) {
            case 1:
                aniStyleText.setText("柔和护眼");
                break;
            case 2:
                aniStyleText.setText("经典雅黑");
                break;
            case 3:
                aniStyleText.setText("清新小白");
                break;
            case 4:
                aniStyleText.setText("绿意盎然");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each wheel dialog gets a type number that decides its items and which value it saves.
        // The cast requires the host activity to be MainActivity.
        switch (v.getId()) {
            case R.id.ly_main_pop_select_apps:
                startActivity(new Intent(getActivity(), PopupAppsActivity.class));
                break;
            case R.id.ly_main_pop_ani_style:
                WheelDialogFragment styleDialog = WheelDialogFragment.newInstance(2);
                styleDialog.show(((MainActivity) activity).getSupportFragmentManager(), "set_ani_style");
                // The listener is attached after show(). This still works because it is only read
                // when OK is pressed.
                styleDialog.setListener(wheelListener);
                break;
            case R.id.ly_main_pop_ani_time:
                WheelDialogFragment timeDialog = WheelDialogFragment.newInstance(1);
                timeDialog.show(((MainActivity) activity).getSupportFragmentManager(), "set_ani_time");
                timeDialog.setListener(wheelListener);
                break;
            case R.id.ly_main_pop_sp:
                WheelDialogFragment spDialog = WheelDialogFragment.newInstance(3);
                spDialog.show(((MainActivity) activity).getSupportFragmentManager(), "set_ani_sp");
                spDialog.setListener(wheelListener);
                break;
            case R.id.ly_buy:
                startActivity(new Intent(getActivity(), BuyActivity.class));
                break;
        }
    }

    /**
     * Assigned in onActivityCreated, so it is non-null by the time any layout can be clicked.
     */
    private WheelDialogFragment.OnWheelSelectListener wheelListener;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the pop toggle registers this listener.
        switch (compoundButton.getId()) {
            case R.id.toggle_pop:
                if (isChecked) {
                    PrefsHelper.putValue(activity, AppConstants.popSwitchKey, true);
                    // The application keeps the switch as 1 or 0, while preferences store a
                    // boolean.
                    MyApplication.getInstance().setPopSwitch(1);
                } else {
                    PrefsHelper.putValue(activity, AppConstants.popSwitchKey, false);
                    MyApplication.getInstance().setPopSwitch(0);
                }

                // emit
                Intent intent = new Intent("com.lannovia.tcjl.app.click");
                // Sent on every toggle, whichever way it goes.
                activity.sendBroadcast(intent);
                break;
        }
    }
}
