/*
 * A ViewPager whose paging can be locked. While locked, it holds a fake drag, lets touches pass to
 * its children instead of intercepting them, and refuses arrow-key scrolling.
 */
package com.lannovia.tcjl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 隔离左右滑动控件
 */
public class ViewPagerCompat extends ViewPager {

	private boolean touchLocked = false;

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewTouchMode(boolean locked) {
		if (locked && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!locked && isFakeDragging()) {
			endFakeDrag();
		}
		// beginFakeDrag() and endFakeDrag() are only called when the requested state differs from isFakeDragging().
		touchLocked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// do not intercept touch events while locked
		if (touchLocked){
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean result = false;
		try{
			// Any exception from the pager's touch handling is swallowed, and the event is
			// reported as unhandled.
			result = super.onTouchEvent(event);
		}catch(Exception ex){}
		return result;
	}

	@Override
	public boolean arrowScroll(int direction) {
		if(touchLocked){
			return false;
		}
		// Only left and right focus directions change the page; every other direction returns
		// false.
		if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
			return super.arrowScroll(direction);
		}
		return false;
	}
}
