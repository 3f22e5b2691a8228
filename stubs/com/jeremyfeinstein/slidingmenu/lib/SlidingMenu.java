/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small side menu with only the
 * members this app calls. It takes the activity's content into itself and keeps the menu behind
 * it; toggle() or a horizontal drag slides the content aside to show the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private View content;
	private View menu;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_FULLSCREEN;
	private int behindWidth;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private float downX, downY, startX;
	private boolean dragging;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		// Takes the display width at call time, whereas the library derives the menu width from
		// its own view width at each layout.
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Moves the activity's content view into this view and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, so only the content view moves, whereas the library with
		// SLIDING_WINDOW moves the whole decor view.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this);
	}

	public void setMenu(int resId) {
		menu = LayoutInflater.from(getContext()).inflate(resId, this, false);
		menu.setVisibility(INVISIBLE);
		// The menu width is fixed here, so setBehindOffsetRes must come first, whereas the library
		// also applies an offset set later.
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, mode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
	}

	public void toggle() {
		// Jumps at once, whereas the library's toggle animates the slide.
		slideTo(content.getTranslationX() == 0 ? direction() * behindWidth : 0);
	}

	private int direction() {
		return mode == LEFT ? 1 : -1;
	}

	private void slideTo(float x) {
		content.setTranslationX(x);
		menu.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
		menu.setAlpha(1 - fadeDegree * (1 - Math.abs(x) / behindWidth));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			startX = content.getTranslationX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			float dx = (ev.getX() - downX) * direction();
			// A closed menu opens by a drag toward it in full-screen touch mode; an open one closes
			// by a drag back.
			dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (startX != 0 ? dx < 0 : dx > 0 && touchMode == TOUCHMODE_FULLSCREEN);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events that no child takes arrive here directly, so the same rule decides on a drag.
		if (!dragging && !onInterceptTouchEvent(ev)) {
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float x = direction() * (startX + ev.getX() - downX);
			slideTo(direction() * Math.max(0, Math.min(behindWidth, x)));
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			slideTo(Math.abs(content.getTranslationX()) > behindWidth / 2 ? direction() * behindWidth : 0);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && content.getTranslationX() != 0) {
			// The shadow lies along the content's edge that faces the menu.
			int edge = (int) content.getTranslationX() + (mode == LEFT ? 0 : getWidth() + shadowWidth);
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}
}
