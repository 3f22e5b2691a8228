/*
 * Bottom-anchored picker that lets the user choose one pop-up setting from a LoopView wheel:
 * display time (type 1), style (type 2) or font size (type 3). newInstance puts the type in the
 * arguments, and onCreateView reads it and fills the wheel. A wheel index is turned back into a
 * value by adding the list's starting offset. Pressing OK saves the pending value to PrefsHelper
 * and MyApplication, posts a notification describing it, and then tells the registered listener
 * which type changed.
 */
package com.lannovia.tcjl.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.util.NotificationHelper;
import com.lannovia.tcjl.util.PrefsHelper;
import com.lannovia.tcjl.wheel.LoopView;
import com.lannovia.tcjl.wheel.OnItemSelectedListener;

import java.util.ArrayList;

public class WheelDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView cancelButton, okButton;
    private LoopView loopView;
    /**
     * Pending choices start at -1, meaning the wheel has reported no selection; dialogType holds
     * 1, 2 or 3 from the arguments.
     */
    private int selectedTime = -1, selectedStyle = -1, selectedSp = -1, dialogType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 获取自定义Dialog布局中的控件
        View view = inflater.inflate(R.layout.wheel_layout, null);
        // Requires the arguments set by newInstance; creating the fragment any other way leaves
        // getArguments() null and this line throws.
        dialogType = getArguments().getInt("dialogType");

        cancelButton = (TextView) view.findViewById(R.id.tv_wheel_cancel);
        okButton = (TextView) view.findViewById(R.id.tv_wheel_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        loopView = (LoopView) view.findViewById(R.id.loopview);
        setupWheelItems();

        builder.setView(view);
        builder.create();

        // 设置dialog的背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    private void setupWheelItems() {
        ArrayList<String> items = new ArrayList<>();
        switch (dialogType) {
            case 1:
                // 显示的项
                for (int i = 1; i < 11; i++) {
                    // Ten entries, 1 to 10 seconds, so index i stands for i+1 seconds.
                    items.add(i + "秒");
                }
                break;
            case 2:
                // The order must match the numbering used by MainFragment and showResultToast:
                // index 0 is style 1.
                items.add("柔和护眼");
                items.add("经典雅黑");
                items.add("清新小白");
                items.add("绿意盎然");
                break;
            case 3:
                // 设置字体大小
                for (int i = 8; i < 25; i++) {
                    // Seventeen sizes, 8 to 24 sp, so index i stands for i+8 sp.
                    items.add(i + "sp");
                }
                break;
        }

        // 设置原始数据
        loopView.setItems(items);

        // 滚动监听
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                switch (dialogType) {
                    case 1:
                        // Turns the index back into the stored value, e.g. index 2 gives 3 seconds
                        // here, and index 8 gives 16 sp in case 3.
                        selectedTime = index + 1;
                        break;
                    case 2:
                        selectedStyle = index + 1;
                        break;
                    case 3:
                        selectedSp = index + 8;
                        break;
                }
            }
        });

        // Called after setItems so the wheel already has entries to position.
        setInitialPosition();
    }

    /**
     * 设置初始显示位置
     */
    private void setInitialPosition() {
        switch (dialogType) {
            case 1:
                // Inverse of the mapping above: 3000 ms gives index 2, the 3秒 entry. Time comes
                // from MyApplication, while style and size come from preferences.
                loopView.setInitPosition(MyApplication.getInstance().getPopAniTime() / 1000 - 1);
                break;
            case 2:
                loopView.setInitPosition((int) PrefsHelper.getValue(getActivity(),
                        AppConstants.popAniStyleKey, 1) - 1);
                break;
            case 3:
                loopView.setInitPosition((int) PrefsHelper.getValue(getActivity(),
                        AppConstants.popSpKey, 16) - 8);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();

            WindowManager.LayoutParams params = window.getAttributes();

            // Anchors the dialog to the bottom edge; the setLayout call below stretches it to full
            // screen width.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The intended way to create the dialog, since onCreateView reads the type from these
     * arguments.
     */
    public static WheelDialogFragment newInstance(int dialogType) {
        WheelDialogFragment fragment = new WheelDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wheel_cancel:
                // Cancel discards any pending wheel choice.
                getDialog().cancel();
                break;
            case R.id.tv_wheel_ok:
                // Closes first; the values are then saved from this fragment's fields.
                getDialog().cancel();

                if (dialogType == 1) {
                    if (selectedTime != -1) {
                        PrefsHelper.putValue(getActivity(),
                                AppConstants.popAniTimeKey, selectedTime * 1000);
                        MyApplication.getInstance().setPopAniTime(selectedTime * 1000);
                    }
                } else if (dialogType == 2) {
                    if (selectedStyle != -1) {
                        PrefsHelper.putValue(getActivity(),
                                AppConstants.popAniStyleKey, selectedStyle);
                        MyApplication.getInstance().setPopAniStyle(selectedStyle);
                    }
                } else {
                    if (selectedSp != -1) {
                        PrefsHelper.putValue(getActivity(),
                                AppConstants.popSpKey, selectedSp);
                        MyApplication.getInstance().setPopSp(selectedSp);
                    }
                }

                // 显示结果
                showResultToast();

                // The listener runs after saving, so MainFragment reads the new value when it
                // refreshes its text.
                if (listener != null) {
                    listener.onSelected(dialogType);
                }
                break;
        }
    }

    private void showResultToast() {
        String resultText = "";
        switch (dialogType) {
            case 1:
                resultText = "弹窗显示时间已设置为" + MyApplication.getInstance().getPopAniTime() / 1000 + "秒";
                break;
            case 2:
                int whichStyle = (int) PrefsHelper.getValue(getActivity(), AppConstants.popAniStyleKey, 1);
                // Any style number outside 1 to 3 shows the fourth style's text.
                resultText = whichStyle == 1
                        ? "弹窗显示样式已设置为柔和护眼"
                        : (whichStyle == 2
                        ? "弹窗显示样式已设置为经典雅黑"
                        : (whichStyle == 3
                        ? "弹窗显示样式已设置为清新小白" : "弹窗显示样式已设置为绿意盎然"));
                break;
            case 3:
                resultText = "弹窗显示字体已设置为" + PrefsHelper.getValue(getActivity(), AppConstants.popSpKey, 16) + "sp";
                break;
        }

        NotificationHelper notificationHelper = new NotificationHelper(getActivity());
        // Feedback is shown as a notification with the fixed ID 1100, opening MainActivity, rather
        // than as a toast.
        notificationHelper.showNotification(1100,
                "弹窗精灵", resultText, MainActivity.class, false, true, false, true);
    }

    public void setListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    private OnWheelSelectListener listener;

    public interface OnWheelSelectListener {
        void onSelected(int dialogType);
    }

}
