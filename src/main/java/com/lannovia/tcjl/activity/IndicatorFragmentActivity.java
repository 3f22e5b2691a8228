/*
 * Base activity for a tabbed screen: a ViewPager whose pages come from a shared list of TabInfo, a
 * TitleIndicator kept in step through the page-change callbacks, and a left SlidingMenu with app
 * entries. onCreate calls initViews, which builds the adapter around the same tabs list, so
 * subclasses add tabs with addTab or addTabs only after super.onCreate. Each TabInfo creates its
 * fragment on first use, and the adapter writes back the fragment the FragmentManager actually
 * uses. onResume decides whether the purchase entry in the menu is shown, by comparing days since
 * install with the trial length from basic info.
 */
package com.lannovia.tcjl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.util.DateUtils;
import com.lannovia.tcjl.util.ScreenUtil;
import com.lannovia.tcjl.view.TitleIndicator;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Intent extra holding the starting tab position (an index, not a TabInfo id); it overrides
	 * getDefaultTab.
	 */
	public static final String TAB_EXTRA = "tab";
	public static final String QUIT_EXTRA = "extra.quit";

	/**
	 * currentTab follows page selection right away, while lastTab catches up only when scrolling
	 * stops.
	 */
	protected int currentTab = 0;
	protected int lastTab = -1;
	protected ViewPager viewPager;
	protected TitleIndicator titleIndicator;
	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	protected TabPagerAdapter pagerAdapter = null;
	private ImageView slideMenuButton;
	private TextView appNameView;
	protected SlidingMenu slidingMenu;
	private RelativeLayout commentLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout renwolingLayout;
	private RelativeLayout versionLayout;
	private RelativeLayout guideLayout;
	private RelativeLayout feedbackLayout;
	public RelativeLayout wapLayout;
	public TextView wapsView;

	/**
	 * Describes one tab. Only id, title, icon and pinned go through a Parcel; fragmentClass,
	 * fragment and preload do not.
	 */
	public static class TabInfo implements Parcelable {
		private String title = null;
		private int id;
		private int iconResId;
		public boolean preload = false;
		public Fragment fragment = null;
		public boolean pinned = false;
		public Class fragmentClass = null;

		public TabInfo(int id, String title, Class clzz) {
			this(id, title, 0, clzz);
		}

		public TabInfo(int id, String title, int iconResId, Class clzz) {
			this.title = title;
			this.id = id;
			this.iconResId = iconResId;
			this.fragmentClass = clzz;
		}

		/**
		 * Reads fields in the same order writeToParcel writes them.
		 */
		public TabInfo(Parcel src) {
			id = src.readInt();
			title = src.readString();
			iconResId = src.readInt();
			pinned = (src.readInt() == 1);
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIconResId(int iconResId) {
			this.iconResId = iconResId;
		}

		public int getIconResId() {
			return iconResId;
		}

		public TabInfo(int id, String title, boolean preload, Class clzz) {
			this(id, title, 0, clzz);
			this.preload = preload;
		}

		/**
		 * Builds the fragment through its public no-arg constructor on first call; if that fails
		 * the stack trace is printed, null is returned and the next call tries again.
		 */
		public Fragment getFragment() {
			if (fragment == null) {
				try {
					fragment = (Fragment) fragmentClass.getConstructor().newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order must match the Parcel constructor.
			dest.writeInt(id);
			dest.writeString(title);
			dest.writeInt(iconResId);
			dest.writeInt(pinned ? 1 : 0);
		}

		public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator<TabInfo>() {
			@Override
			public TabInfo createFromParcel(Parcel source) {
				return new TabInfo(source);
			}

			@Override
			public TabInfo[] newArray(int size) {
				return new TabInfo[size];
			}
		};
	}

	/**
	 * Holds the activity's own tabs list, not a copy, so changes to it show up after
	 * notifyDataSetChanged.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public TabPagerAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabList) {
			super(fm);
			this.tabs = tabList;
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// A position past the end gives a null fragment.
			if (tabs != null && position < tabs.size()) {
				TabInfo tab = tabs.get(position);
				if (tab != null) {
					fragment = tab.getFragment();
				}
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed on each
			// notifyDataSetChanged, so pages are rebuilt.
			return POSITION_NONE;
		};

		@Override
		public int getCount() {
			return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter returns any fragment the FragmentManager already holds for this
			// position, or else calls getItem; storing the result keeps TabInfo.fragment pointing
			// at the live instance.
			tabs.get(position).fragment = (Fragment) super.instantiateItem(container, position);
			return tabs.get(position).fragment;

		}
	}

	public TitleIndicator getTitleIndicator() {
		return titleIndicator;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		initViews();
	}

	/**
	 * Called from initViews before the adapter exists; the result may be replaced by the TAB_EXTRA
	 * intent value.
	 */
	protected abstract int getDefaultTab(List<TabInfo> tabs);

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Falls back to the current time when no install time is stored; a stored value that is
		// not numeric makes Long.valueOf throw.
		String installTime = MyApplication.getInstance().getUserInfo().getInstallTime();
		if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getInstallTime())) {
			installTime = String.valueOf(System.currentTimeMillis());
		}
		
		// During the trial days the purchase entry is hidden; after that it is shown, and the buy
		// flag is read straight from the store rather than from the cached UserInfo, so its label
		// follows the stored state.
		if (DateUtils.daysBetween(System.currentTimeMillis(),  Long.valueOf(installTime)) <= Integer.valueOf(MyApplication.getInstance().getBasicInfo().getTry_use_days())) {
			wapLayout.setVisibility(View.GONE);
		} else {
			wapLayout.setVisibility(View.VISIBLE);
			if(MyApplication.getInstance().getDataStore().queryBuyInfo().getBuy()){
				wapsView.setText(getResources().getString(R.string.app_buy));
			}else{
				wapsView.setText(getResources().getString(R.string.buy));
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing and then notifying lets the adapter report zero pages before the pager is
		// detached.
		tabs.clear();
		tabs = null;
		pagerAdapter.notifyDataSetChanged();
		pagerAdapter = null;
		viewPager.setAdapter(null);
		viewPager = null;
		titleIndicator = null;
		super.onDestroy();
	}

	private void initViews() {
		//侧边栏
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Menu width is five sevenths of the screen width with integer division, e.g. 1080 px
		// gives 5400 / 7 = 771.
		slidingMenu.setBehindWidth(ScreenUtil.getScreenWidth(this) * 5 / 7);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.layout_menu);

		currentTab = getDefaultTab(tabs);
		Intent data = getIntent();
		if (data != null) {
			// The intent extra, when present, replaces the subclass default.
			currentTab = data.getIntExtra(TAB_EXTRA, currentTab);
		}
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);
		viewPager = (ViewPager) findViewById(R.id.tc_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps every tab present at this moment alive off screen; tabs added later are not
		// counted, and an empty list gives 0, which ViewPager raises to 1.
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator gets the same list and pager, so both see tabs added later.
		titleIndicator.setTabs(currentTab, tabs, viewPager);
		viewPager.setCurrentItem(currentTab);
		lastTab = currentTab;

		//sliding menu layout
		slideMenuButton = (ImageView) findViewById(R.id.img_slide_menu);
		appNameView = (TextView) findViewById(R.id.tv_appname);
		slideMenuButton.setOnClickListener(this);
		appNameView.setOnClickListener(this);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		commentLayout.setOnClickListener(this);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(this);

		// The share entry needs show_ad to be true and a non-empty share_url.
		if (MyApplication.getInstance().getBasicInfo().getShow_ad() && !TextUtils.isEmpty(MyApplication.getInstance().getBasicInfo().getShare_url())) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}

		renwolingLayout = (RelativeLayout) findViewById(R.id.rl_renwoling);
		renwolingLayout.setOnClickListener(this);
		// The entry needs the renwoling flag and a completed purchase.
		if (MyApplication.getInstance().getBasicInfo().getRenwoling() && MyApplication.getInstance().getUserInfo().getBuy()) {
			renwolingLayout.setVisibility(View.VISIBLE);
		} else {
			renwolingLayout.setVisibility(View.GONE);
		}
		versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
		versionLayout.setOnClickListener(this);
		versionLayout.setVisibility(View.VISIBLE);

		guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
		guideLayout.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		feedbackLayout.setOnClickListener(this);
		
		
		// wapLayout and wapsView are assigned here because onResume, which runs after onCreate,
		// changes them.
		wapLayout = (RelativeLayout) findViewById(R.id.rl_wap);
		wapLayout.setOnClickListener(this);
		wapsView = (TextView) findViewById(R.id.waps);

	}

	/**
	 * Needs pagerAdapter, so it must be called after initViews has run.
	 */
	public void addTab(TabInfo tabInfo) {
		tabs.add(tabInfo);
		pagerAdapter.notifyDataSetChanged();
	}

	public void addTabs(ArrayList<TabInfo> tabs) {
		this.tabs.addAll(tabs);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Pixel offset is (width + margin) * position + offset, e.g. 1080 width, 0 margin, page 1,
		// 200 px gives 1280.
		titleIndicator.setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		titleIndicator.updateCurrentTab(position);
		this.currentTab = position;
		// The menu opens by swipe only on the first page; on other pages horizontal swipes go to
		// the pager.
		if (position != 0)
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		else
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// lastTab is updated only once the pager is idle.
		if (state == ViewPager.SCROLL_STATE_IDLE)
			lastTab = currentTab;
	}

	/**
	 * Looks up by TabInfo id, not position; null when no id matches or after onDestroy has nulled
	 * the list.
	 */
	protected TabInfo getTabInfo(int id) {
		if (tabs != null) {
			int size = tabs.size();
			for (int i = 0; i < size; i++) {
				TabInfo tab = tabs.get(i);
				if (tab.getId() == id) {
					return tab;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public void selectTabById(int id) {
		int size = tabs.size();
		// The loop does not stop at a match, so with duplicate ids the last one is selected.
		for (int i = 0; i < size; i++) {
			TabInfo info = tabs.get(i);
			if (info.getId() == id) {
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always closes the activity, even when the menu is open.
		finish();
	}

	protected int getLayoutId() {
		return R.layout.titled_fragment_tab_activity;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before super, so this entry sits in the bundle next to the state the superclass
		// saves; nothing here reads it back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
