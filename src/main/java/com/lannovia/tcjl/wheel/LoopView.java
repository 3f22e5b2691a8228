/*
 * Draws a five-row wheel whose position is one float, scrollY, in pixels from the first item.
 * setItems and setInitPosition set the content and the starting row, and onDraw places each item
 * relative to the centre line from scrollY. onTouchEvent moves scrollY with the finger, clamps it
 * to the list and, on release, snaps it to a whole item. Only a real drag reports the index to the
 * listener.
 */
package com.lannovia.tcjl.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: draws the items around the selected one, follows a vertical drag and, when the
 * finger lifts, settles on the nearest item and reports its index.
 */
public class LoopView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private List<String> items = new ArrayList<String>();
	private OnItemSelectedListener listener;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Twice the text size, so the item pitch follows the user's font scale; the view's height is
	 * five of these.
	 */
	private final int itemHeight;
	/**
	 * Distance in pixels that the list has scrolled from its first item.
	 */
	private float scrollY;
	private float lastY;
	/**
	 * Set by any move that changes y, so a plain tap releases without calling the listener.
	 */
	private boolean dragged;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.set(textPaint);
		centerPaint.setColor(Color.BLACK);
		itemHeight = (int) (textSize * 2);
	}

	public void setItems(List<String> items) {
		this.items = items;
		invalidate();
	}

	public void setInitPosition(int position) {
		// Clamped to the list, so an empty list gives 0 rather than a negative scroll.
		scrollY = Math.max(0, Math.min(items.size() - 1, position)) * itemHeight;
		invalidate();
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the parent's spec, and height is always five item heights, whatever the
		// parent asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// Math.round rounds halves up: with a 100px pitch a scroll of 250 picks item 3.
		int selected = Math.round(scrollY / itemHeight);
		for (int i = 0; i < items.size(); i++) {
			// Item i sits i pitches below the centre, moved up by scrollY; with pitch 100 and
			// scroll 250 the centre is 250, item 2 is at 200 and item 3 at 300.
			float y = centerY + i * itemHeight - scrollY;
			// Only items within half the height plus one pitch of the centre are drawn, so partly
			// visible rows at the edges still appear.
			if (Math.abs(y - centerY) <= centerY + itemHeight) {
				Paint paint = i == selected ? centerPaint : textPaint;
				// ascent is negative, so subtracting half of ascent plus descent puts the text's
				// middle on y.
				canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
		// The two lines mark the selection band, half a pitch above and below the centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, textPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings later items to the centre.
			scrollY = Math.max(0, Math.min((items.size() - 1) * itemHeight, scrollY + lastY - event.getY()));
			dragged |= event.getY() != lastY;
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int index = Math.round(scrollY / itemHeight);
			// Snaps to the nearest whole item, so the centred row and the reported index always
			// agree.
			scrollY = index * itemHeight;
			invalidate();
			if (dragged && listener != null) {
				listener.onItemSelected(index);
			}
			break;
		}
		// Taking every event, ACTION_DOWN included, is what makes the view receive the moves and
		// the release that follow.
		return true;
	}
}
