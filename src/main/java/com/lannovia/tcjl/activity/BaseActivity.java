/*
 * Abstract base activity that removes the window title, wires a shared header bar to one click
 * listener, and shows or hides a single reusable loading dialog. The header bar has a back image,
 * back text, an optional operate button and an optional title. Subclasses get a Handler whose
 * messages reach handleMessage, which returns false here unless overridden. showLoading keeps the
 * dialog in loadingDialog until dismissLoading dismisses it and clears the field.
 */
package com.lannovia.tcjl.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannovia.tcjl.R;

public abstract class BaseActivity extends FragmentActivity implements Handler.Callback,View.OnClickListener {
	/**
	 * Built with this activity as its Callback and bound to the looper of the thread that
	 * constructs the activity.
	 */
	public final Handler handler = new Handler(this);
	public Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		// requestWindowFeature only works before content is set, so subclasses must call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * @param operateTxt 右边操作按钮文字
	 * @param title 标题
	 * @param listener 监听
	 */
	public void setupHeader(String operateTxt,String title,View.OnClickListener listener){
		// The header views must already be in the content view, or findViewById returns null and
		// the next call throws. One listener gets clicks from all three views, so it must tell
		// them apart by view id.
		ImageView imgBack = (ImageView) findViewById(R.id.img_common_head_back);
		imgBack.setOnClickListener(listener);
		TextView tvBack = (TextView)findViewById(R.id.tv_common_head_back);
		tvBack.setOnClickListener(listener);
		TextView tvOperate = (TextView)findViewById(R.id.tv_common_head_operate);
		// A null or empty operateTxt hides the button and leaves it without a listener.
		if(TextUtils.isEmpty(operateTxt)){
			tvOperate.setVisibility(View.GONE);
		}else{
			tvOperate.setVisibility(View.VISIBLE);
			tvOperate.setText(operateTxt);
			tvOperate.setOnClickListener(listener);
		}
		if(TextUtils.isEmpty(title)){
			findViewById(R.id.tv_common_head_title).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_common_head_title).setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView)findViewById(R.id.tv_common_head_title);
			tvTitle.setText(title);
		}
	}

	public void showLoading(){
		// Returns without showing anything while the activity is finishing, so no dialog is
		// attached to a closing window.
		if(isFinishing())
			return;
		LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
		View v = inflater.inflate(R.layout.progressdialog_layout, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 加载动画的ImageView
		ImageView img = (ImageView) v.findViewById(R.id.img_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				BaseActivity.this, R.anim.loading_animation);
		img.startAnimation(hyperspaceJumpAnimation);
		// 创建自定义样式dialog
		if (loadingDialog == null) {
			// An existing Dialog is reused; each call inflates a fresh layout and replaces its
			// content, so repeated calls still show one dialog.
			loadingDialog = new Dialog(BaseActivity.this, R.style.loading_dialog);
		}
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
	    loadingDialog.show();
		// An outside touch cancels the dialog, but loadingDialog stays non-null until
		// dismissLoading runs.
		loadingDialog.setCanceledOnTouchOutside(true);// 点击外部可以取消
	}

	
	public void dismissLoading() {
		try{
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				// Clearing the field makes the next showLoading build a new Dialog.
				loadingDialog = null;
			}
		}catch (Exception e) {
			// Any exception from dismiss is printed and swallowed.
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
}
