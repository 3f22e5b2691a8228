/*
 * Draws a row of tab views, one per TabInfo, with a filled bar under the selected tab that slides
 * as the paired ViewPager scrolls. setTabs must run first: it inflates the tabs, sets tabCount and
 * stores the ViewPager that onDraw, onLayout and setCurrentTab use. Tab clicks (view id minus
 * idBase), focus changes and updateCurrentTab all reach setCurrentTab. It swaps the selected state
 * and text size, hides the new tab's tip and moves the pager. setScrollOffset passes in pager
 * scroll pixels, and onDraw turns them into the bar's offset.
 */
package com.lannovia.tcjl.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.IndicatorFragmentActivity;

import java.util.List;

public class TitleIndicator extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
	private static final String TAG = "TitleFlowIndicator";

	private int scrollOffset = 0;
	private int currentTab = 0;
	/**
	 * Each tab's id is idBase plus its index, set in addTab and reversed in onClick. nextId
	 * restarts at 0 in setTabs, so ids stay aligned with child positions.
	 */
	private final int idBase = 0x00FFFF00; // give your tabs ids starting at
	// this number
	private boolean changeOnClick = true;

	private int tabWidth = 0;
	private int tabCount = 0;

	private static final float DEFAULT_STROKE_WIDTH = 4.0f;
	private static final int DEFAULT_COLOR = 0x00FFD800;
	private static final float DEFAULT_INDICATOR_HEIGHT = 10.0f;

	private Paint borderPaint;
	private Paint indicatorPaint;
	private LayoutInflater inflater;

	private int nextId = 0;

	private ViewPager viewPager;

	private List<IndicatorFragmentActivity.TabInfo> tabs;
	private Context context;
	private float selectedTextSize;
	private float textSize;
	private ColorStateList textColors;
	private float strokeWidth;
	private float indicatorHeight;

	private boolean pendingUpdate = false;

	private Path indicatorPath = new Path();

	public TitleIndicator(Context context) {
		super(context);
		this.context = context;
		// This constructor leaves the strokeWidth and indicatorHeight fields at 0, textSize at 0
		// and textColors null. Tabs therefore keep their layout text style, and the bar has zero
		// height at the bottom edge.
		initPaints(DEFAULT_STROKE_WIDTH, DEFAULT_COLOR);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setOnFocusChangeListener(this);

		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
		int color = typedArray.getColor(R.styleable.TitleIndicator_indicatorColor, DEFAULT_COLOR);

		textColors = typedArray.getColorStateList(R.styleable.TitleIndicator_textColor);
		textSize = typedArray.getDimension(R.styleable.TitleIndicator_textSize, 0.0f);

		// When no selected size is given, the normal size is reused, so selecting a tab does not
		// change its size.
		selectedTextSize = typedArray.getDimension(R.styleable.TitleIndicator_textSizeSelected, textSize);

		strokeWidth = typedArray.getDimension(R.styleable.TitleIndicator_strokeWidth, DEFAULT_STROKE_WIDTH);
		indicatorHeight = typedArray.getDimension(R.styleable.TitleIndicator_indicatorHeight, DEFAULT_INDICATOR_HEIGHT);

		initPaints(strokeWidth, color);

		typedArray.recycle();
	}

	private void initPaints(float strokeWidth, int color) {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setColor(color);

		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		indicatorPaint.setColor(color);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float realScrollOffset = scrollOffset;

        if (tabCount != 0) {
            // These are int divisions. Example: width 300, 3 tabs, page margin 0, currentTab 1 and
            // scrollOffset 450 give tabWidth 100 and realScrollOffset (450 - 300) / 3 = 50. The
            // bar then spans 150 to 250, halfway toward tab 2.
            tabWidth = getWidth() / tabCount;
            realScrollOffset = (scrollOffset - currentTab * (getWidth() + viewPager.getPageMargin())) / tabCount;
        } else {
            tabWidth = getWidth();
        }

        Path path = indicatorPath;
        path.rewind();

        float l = tabWidth * currentTab + realScrollOffset;
        float r = tabWidth * (currentTab + 1) + realScrollOffset;

        // The bar is indicatorHeight tall and ends strokeWidth above the bottom edge; the +1 below
        // moves it down one pixel.
        float t = getHeight() - strokeWidth - indicatorHeight;
        float b = getHeight() - strokeWidth;

        path.moveTo(l, t + 1);
        path.lineTo(r, t + 1);
        path.lineTo(r, b + 1);
        path.lineTo(l, b + 1);
        path.close();
        canvas.drawPath(path, indicatorPaint);
	}

	private String getTabTitle(int index) {
		String title = "title " + index;
		// An index past the list gets a placeholder title, icon 0 and a hidden tip.
		if (tabs != null && tabs.size() > index) {
			title = tabs.get(index).getTitle();
		}
		return title;
	}

	private int getTabIconRes(int index) {
		int iconResId = 0;
		if (tabs != null && tabs.size() > index) {
			iconResId = tabs.get(index).getIconResId();
		}
		return iconResId;
	}

	private boolean isTipVisible(int index) {
		boolean tipVisible = false;
		if (tabs != null && tabs.size() > index) {
			// The tip follows the tab's preload flag.
			tipVisible = tabs.get(index).preload;
		}
		return tipVisible;
	}

	public void setScrollOffset(int scrollPixels) {
		scrollOffset = scrollPixels;
		invalidate();
	}

	// 通过currentItem 设置当前Tab项
	public synchronized void updateCurrentTab(int currentItem) {

	    // Asking for the tab that is already current does nothing, so the pager does not move and
	    // nothing is redrawn.
	    if(currentTab != currentItem) {
	        setCurrentTab(currentItem);
	        invalidate();
	    }
	}

	public void setTabs(int currentItem, List<IndicatorFragmentActivity.TabInfo> tabs, ViewPager viewPager) {
	    // Rebuilds every tab from the list, which must not be null. The ViewPager is stored before
	    // setCurrentTab because that method moves it.
	    this.removeAllViews();
	    nextId = 0;
		this.viewPager = viewPager;

		this.tabs = tabs;

		tabCount = this.tabs.size();

		for (int i = 0; i < tabCount; i++) {
		    String title = getTabTitle(i);
		    int iconResId = getTabIconRes(i);
		    boolean tipVisible = isTipVisible(i);
            addTab(i, title, iconResId, tipVisible);
        }

		setCurrentTab(currentItem);
		invalidate();
	}

	// shows or hides the tip image of a tab
    public void setTipVisible(int index, boolean visible) {
        View childView = getChildAt(index);
        ImageView tipsImage = (ImageView) childView.findViewById(R.id.tab_title_tips);
        if (visible) {
            tipsImage.setVisibility(View.VISIBLE);
        } else {
            tipsImage.setVisibility(View.GONE);
        }

    }

	// 动态添加标签项
	protected void addTab(int index, String title, int iconResId, boolean tipVisible) {

		View tabView = null;

		// The first two tabs use one layout, and every later tab uses the second one.
		if (index < 2) {
			tabView = inflater.inflate(R.layout.title_flow_indicator, this, false);
		} else {
			tabView = inflater.inflate(R.layout.title_flow_indicator_v2, this, false);
		}

		TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
		ImageView tipsImage = (ImageView) tabView.findViewById(R.id.tab_title_tips);

		if (textColors != null) {
			textView.setTextColor(textColors);
		}

		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		textView.setText(title);

		// 图标资源为0时不设置
		if (iconResId > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		}

		if (tipVisible) {
			tipsImage.setVisibility(View.VISIBLE);
		} else {
			tipsImage.setVisibility(View.GONE);
		}

		tabView.setId(idBase + nextId++);
		tabView.setOnClickListener(this);

		// The cast holds because inflating with this as parent, without attaching, yields
		// LinearLayout params.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		addView(tabView);
	}

	public void setDisplayedPage(int page) {
		// Changes only the index; selection state, text size and pager position stay as they were.
		this.currentTab = page;
	}

	public void setChangeOnClick(boolean changeOnClick) {
		this.changeOnClick = changeOnClick;
	}

	public boolean getChangeOnClick() {
		return changeOnClick;
	}

	@Override
	public void onClick(View view) {
		// For example, a view whose id is idBase + 2 selects tab 2.
		int tabSelected = view.getId() - idBase;

		setCurrentTab(tabSelected);
	}

	public int getTabCount() {
		return getChildCount();
	}

	public synchronized void setCurrentTab(int tabSelected) {

		// Out-of-range indices are ignored, which includes every index when there are no child
		// tabs.
		if (tabSelected < 0 || tabSelected >= getTabCount()) {
			return; // illegal argument, ignore
		}

		// The old tab is found by the old index, so it has to be deselected before currentTab
		// changes.
		View currentTabView = getChildAt(this.currentTab);
		currentTabView.setSelected(false);
		updateTabTextSize(currentTabView, false);

		this.currentTab = tabSelected;

		currentTabView = getChildAt(this.currentTab);
		currentTabView.setSelected(true);
		updateTabTextSize(currentTabView, true);

		ImageView tipsImage = (ImageView) currentTabView.findViewById(R.id.tab_title_tips);
		tipsImage.setVisibility(View.GONE);

		// Keeps the pager in step. A later updateCurrentTab with this index returns early because
		// currentTab already matches.
		viewPager.setCurrentItem(currentTab);

		invalidate();
	}

	private void updateTabTextSize(View tabView, boolean selected) {
		TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
		// As in addTab, a size of 0 (attribute absent) keeps the size from the layout.
		float size = selected ? selectedTextSize : textSize;
		if (size > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the indicator itself gains focus, focus passes to the current tab's view; when one
		// of its tab views gains focus, that tab is selected.
		if (v == this && hasFocus && getTabCount() > 0) {
			getChildAt(currentTab).requestFocus();
		}
		// select the tab that received focus
		else if (hasFocus) {
			int numTabs = getTabCount();
			for (int i = 0; i < numTabs; i++) {
				if (getChildAt(i) == v) {
					setCurrentTab(i);
					break;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only when no scroll has been reported yet is the offset derived from the tab. For
		// example, width 300, margin 0 and currentTab 2 give 600, which onDraw turns into a
		// realScrollOffset of 0, so the bar sits under tab 2.
		if (scrollOffset == 0 && currentTab != 0) {
			scrollOffset = (getWidth() + viewPager.getPageMargin()) * currentTab;
		}
	}

}
