/*
 * Shows a screen-wide popup at the bottom with three share buttons and a cancel button, and
 * reports the tapped share button to a ShareListener as index 0, 1 or 2. The PopupWindow is built
 * on the first showAt and reused after that. While it is shown, the activity window's alpha is
 * 0.5; the dismiss listener sets it back to 1.0 however the popup closes. setShareListener must be
 * called before any share button is tapped.
 */
package com.lannovia.tcjl.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lannovia.tcjl.R;
import com.lannovia.tcjl.util.ScreenUtil;

public class SharePopup implements View.OnClickListener{

	private Activity activity;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;

	private ShareListener shareListener;

	public SharePopup(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}

	public void showAt(View parentView) {
		if (popupWindow == null) {
			// The popup is built only once, so later calls reuse the same window and the click and
			// dismiss listeners wired in createPopup.
			createPopup();
		}
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		setWindowAlpha(1);
	}

	private void createPopup() {
		View contentView = inflater.inflate(R.layout.popupwindow_share_ui, null);

		contentView.findViewById(R.id.btn_2_wx).setOnClickListener(this);
		contentView.findViewById(R.id.btn_2_wx_friend).setOnClickListener(this);
		contentView.findViewById(R.id.btn_2_qq).setOnClickListener(this);
		contentView.findViewById(R.id.tv_popupwindow_share_cancel).setOnClickListener(this);

		// 设置宽高
		popupWindow = new PopupWindow(contentView,
				ScreenUtil.getScreenWidth(activity), LinearLayout.LayoutParams.WRAP_CONTENT);

		// 设置Popup弹框可以获取焦点
		popupWindow.setFocusable(true);
		// 允许触摸弹框外部区域
		popupWindow.setOutsideTouchable(true);

		// The non-null background lets the focusable, outside-touchable popup close on an outside
		// tap or the back key, and closing runs the dismiss listener below.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(2);	// 设置还原透明度
			}
		});

		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 设置窗口透明度 1:设置半透明 2:恢复不透明
	 *
	 * @param id 1 或 2
	 */
	private void setWindowAlpha(int id) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		switch (id) {
		case 1:
			lp.alpha = 0.5f;
			break;
		case 2:
			lp.alpha = 1.0f;
			// Restoring also sets dimAmount to 0, so no dim remains behind the activity once the
			// popup is gone.
			lp.dimAmount = 0.0f;
			break;
		default:
			break;
		}
		activity.getWindow().setAttributes(lp);
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_popupwindow_share_cancel:
			popupWindow.dismiss(); //取消关闭
			break;
		case R.id.btn_2_wx:
			// Dismissing first restores the window alpha, then the listener runs with the index
			// given on ShareListener.
			popupWindow.dismiss();
			shareListener.onShareSelected(0);
			break;
		case R.id.btn_2_wx_friend:
			popupWindow.dismiss();
			shareListener.onShareSelected(1);
			break;
		case R.id.btn_2_qq:
			popupWindow.dismiss();
			shareListener.onShareSelected(2);
			break;
		default:
			break;
		}

	}

	public interface ShareListener {
		void onShareSelected(int sharePlatform); // 0: wx, 1: wx_friend, 2: qq
	}
}
