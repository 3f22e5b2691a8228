/*
 * Shows the newest captured notification as a floating window across the top of the screen. The
 * constructor reads the theme and animation style from MyApplication once; show() then finds the
 * child views, styles them, binds the last entry of TcNotificationMonitor.notificationList and
 * adds itself to the WindowManager if not already shown. A short horizontal touch opens
 * UnlockActivity, a longer drag notifies the SwipeListener, and dismiss() animates out before
 * removing the window. The static notification list is shared state: bindData reads its tail and
 * the touch handler rotates it.
 */
package com.lannovia.tcjl.popup2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.UnlockActivity;
import com.lannovia.tcjl.animation.PopupAnimation;
import com.lannovia.tcjl.bean.NotificationInfo;
import com.lannovia.tcjl.constant.AppConstants;
import com.lannovia.tcjl.service.TcNotificationMonitor;
import com.lannovia.tcjl.util.DateUtils;

public class PopupView extends FrameLayout {

	private Context context;

	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	private View rootView;

	private TextView titleView;
	private TextView subtitleView;
	private TextView contentView;
	private ImageView iconView;

	private NotificationInfo info;

	/**
	 * Set on each ACTION_DOWN to whether exactly one notification is queued; only then does
	 * ACTION_MOVE drag the view.
	 */
	private boolean swipeable = false;

	private PopupAnimation animation;

	private Handler handler = new Handler();

	private SwipeListener listener;

	/**
	 * downX is the raw screen X at ACTION_DOWN and offsetX the horizontal distance since then,
	 * which ACTION_UP uses to tell a tap from a swipe.
	 */
	private int downX = 0;

	private int currentX = 0;

	private int offsetX = 0;

	/**
	 * Popup theme read once at construction: 4 selects the top-bottom layout and a drawable
	 * background, 1 to 3 set colors, and any other value keeps the layout's own colors.
	 */
	private int theme = 0;

	public PopupView(Context context) {
		super(context);
	}

	/**
	 * Inflating with this as root attaches the layout as a child of the view, so rootView is the
	 * view itself; a settings change only takes effect for a new PopupView.
	 */
	public PopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		theme = MyApplication.getInstance().getPopAniStyle();
		if (theme == 4) {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.popup_top_bottom, this);
		} else {
			rootView = LayoutInflater.from(context).inflate(R.layout.popup_top,
					this);
		}
		applyAnimation();
	}

	/**
	 * findViews must run first, since applyTheme, applyTextSize and bindData all use the views it
	 * assigns; when already shown, the popup is only refreshed, not added a second time.
	 */
	public void show() {

		findViews();

		applyTheme();
		applyTextSize();

		bindData();
		if (!isShown()) {
			setupWindow(context);
			windowManager.addView(this, layoutParams);
			post(new Runnable() { // 视图加入窗口后再播放入场动画
				@Override
				public void run() {
					playEnterAnimation();
				}
			});
		}
	}

	/**
	 * Builds fresh layout params each time the view is added: gravity top, full display width,
	 * content height, and FLAG_NOT_FOCUSABLE so key input keeps going to the window beneath.
	 */
	private void setupWindow(Context context) {
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		layoutParams.gravity = Gravity.TOP;
		// Width is measured when the window is added, not updated afterwards.
		layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	}

	private void findViews() {
		titleView = (TextView) rootView.findViewById(R.id.popup_title);
		subtitleView = (TextView) rootView.findViewById(R.id.popup_subtitle);
		contentView = (TextView) rootView.findViewById(R.id.popup_text);
		iconView = (ImageView) rootView.findViewById(R.id.popup_icon);
	}

	/**
	 * TextView.setTextSize(float) treats the value as sp, so a setting of 14 gives 14sp on every
	 * one of the three text views.
	 */
	private void applyTextSize() {
		int fontSize = MyApplication.getInstance().getPopSp();
		titleView.setTextSize(fontSize);
		subtitleView.setTextSize(fontSize);
		contentView.setTextSize(fontSize);
	}

	private void applyTheme() {
		switch (theme) {
		case 1:
			rootView.setBackgroundColor(context.getResources().getColor(
					R.color.huyan_bg));
			// Only theme 1 makes the popup partly transparent; the other themes leave alpha
			// unchanged.
			rootView.setAlpha(0.85f);
			titleView.setTextColor(context.getResources().getColor(
					R.color.huyan_text));
			contentView.setTextColor(context.getResources().getColor(
					R.color.huyan_text));
			subtitleView.setTextColor(context.getResources().getColor(
					R.color.huyan_text));
			break;
		case 2:
			rootView.setBackgroundColor(context.getResources().getColor(
					R.color.black_bg));

			titleView.setTextColor(context.getResources().getColor(
					R.color.black_text));
			contentView.setTextColor(context.getResources().getColor(
					R.color.black_text));
			subtitleView.setTextColor(context.getResources().getColor(
					R.color.black_text));
			break;
		case 3:
			rootView.setBackgroundColor(context.getResources().getColor(
					R.color.white_bg));

			titleView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			contentView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			subtitleView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			break;
		case 4:
			rootView.setBackground(getResources().getDrawable(R.drawable.ios_bg));

			titleView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			contentView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			subtitleView.setTextColor(context.getResources().getColor(
					R.color.white_text));
			break;

		default:
			break;
		}
	}

	/**
	 * The newest notification is the list's last element; an empty list makes get throw
	 * IndexOutOfBoundsException.
	 */
	private void loadNewestNotification() {
		info = TcNotificationMonitor.notificationList.get(TcNotificationMonitor.notificationList
				.size() - 1);
	}

	public void bindData() {
		// 现在是只显示最新的一条通知，暂无列表
		loadNewestNotification();

		titleView.setText(info.getTitle());
		subtitleView.setText(info.getContent());

		// The install time is stored lazily: the first bind without one records the current millis
		// as a string, which starts the trial from that moment.
		String installTime = MyApplication.getInstance().getUserInfo()
				.getInstallTime();
		if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo()
				.getInstallTime())) {
			installTime = String.valueOf(System.currentTimeMillis());
			MyApplication.getInstance().getUserInfo()
					.setInstallTime(installTime);

		}
		if (!MyApplication.getInstance().getUserInfo().getBuy()) {
			// Trial check for users without a purchase: if DateUtils.daysBetween(now, install)
			// exceeds the parsed try_use_days, say 8 against "7", the body shows try_use_end
			// instead of the ticker; a non-numeric value makes valueOf throw
			// NumberFormatException.
			if (DateUtils.daysBetween(System.currentTimeMillis(),
					Long.valueOf(installTime)) > Integer
						.valueOf(MyApplication.getInstance().getBasicInfo()
								.getTry_use_days())) {
				contentView.setText(context.getResources().getString(
						R.string.try_use_end));
			}else {
				contentView.setText(info.getTicker());
			}
				
		} else {
			contentView.setText(info.getTicker());
		}

		// Without its own icon, the icon of the app that posted the notification is used.
		// An unknown package leaves the bitmap null, which clears the icon.
		if (info.getIcon() != null) {
			iconView.setImageBitmap(info.getIcon());
		} else {
			Bitmap bitmap = null;
			try {
				// Adaptive and vector icons are no BitmapDrawable, so the icon is drawn into a bitmap.
				Drawable icon = context.getPackageManager().getApplicationIcon(info.getPackageName());
				bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				// Drawing at intrinsic size gives a bitmap the same pixel size as the app icon.
				icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				icon.draw(new Canvas(bitmap));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			iconView.setImageBitmap(bitmap);
		}
		// A drag moves the view by re-laying it out, so a view left off the left edge is put back
		// at x 0 before the new content is shown.
		if (this.getX() != 0) {
			layout(0, 0, this.getWidth(), this.getHeight());
			postInvalidate();
		}
	}

	public void playEnterAnimation() {
		animation.getAnimator().animateIn(this);
	}

	/**
	 * Removal waits 500 ms so the exit animation can run while the view is still attached to the
	 * window.
	 */
	public void dismiss() {

		animation.getAnimator().animateOut(this);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				windowManager.removeView(PopupView.this);
			}
		}, 500);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because view-relative ones would shift as the view
		// itself is moved during the drag.
		int x = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			offsetX = 0;
			swipeable = TcNotificationMonitor.notificationList.size() == 1;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = x;
			offsetX = currentX - downX;
			if (swipeable) {
				// Shifts the view by the drag distance: with downX 100 and x 160 the view is laid
				// out from 60 to 60 plus its width.
				layout(x - downX, 0, x + getWidth() - downX, getHeight());
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 将第一条通知移到队尾
			if (TcNotificationMonitor.notificationList.size() > 1
					&& swipeable) {
				// Rotates the queue by moving the oldest entry to the tail.
				NotificationInfo first = TcNotificationMonitor.notificationList.get(0);
				TcNotificationMonitor.notificationList.remove(0);
				TcNotificationMonitor.notificationList.add(first);
			}

			// Example with click width 20: offset -15 or a tap with no move (offset 0) opens
			// UnlockActivity, while offset 60 calls onSwipe if a listener is set.
			if (Math.abs(offsetX) < MyApplication.getInstance().getClickWidth()) { // 偏移量的绝对值
				openUnlock();
			} else {
				if (listener != null) {
					listener.onSwipe();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setSwipeListener(SwipeListener listener) {
		this.listener = listener;
	}

	public interface SwipeListener {
		void onSwipe();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the stored context is not used as an Activity
	 * here.
	 */
	private void openUnlock() {
		Intent intent = new Intent(context, UnlockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Maps the configured style to one of six animations; an unknown style leaves animation as it
	 * was, which is null on the first call.
	 */
	public void applyAnimation() {
		int style = MyApplication.getInstance().getPopStyle();

		switch (style) {
		case AppConstants.styleOne:
			animation = PopupAnimation.jelly;
			break;
		case AppConstants.styleTwo:
			animation = PopupAnimation.scale;
			break;
		case AppConstants.styleThree:
			animation = PopupAnimation.slideIn;
			break;
		case AppConstants.styleFour:
			animation = PopupAnimation.flip;
			break;
		case AppConstants.styleFive:
			animation = PopupAnimation.standard;
			break;
		case AppConstants.styleSix:
			animation = PopupAnimation.slideOnTop;
			break;

		default:
			break;
		}
	}
}
