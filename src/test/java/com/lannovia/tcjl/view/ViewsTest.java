/*
 * Covers custom views and helpers on top of MainActivity: SharePopup's sheet and the platform
 * index each of its buttons reports, TitleIndicator kept in step with the ViewPager, ImageLoader
 * with empty, null and local-file sources, and TypewriterTextView's typing one character at a
 * time. Glide's loads and the typewriter's ticks run in real time, so the tests wait by pumping
 * the main looper in a loop with a wall-clock limit.
 */
package com.lannovia.tcjl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.Request;
import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;
import com.lannovia.tcjl.activity.IndicatorFragmentActivity;
import com.lannovia.tcjl.activity.MainActivity;
import com.lannovia.tcjl.image.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewsTest extends AppTest {

	@Test
	public void shareSheetReportsTheChosenAppAndDimsTheWindow() throws Exception {
		MainActivity activity = launch();
		final List<Integer> chosen = new ArrayList<Integer>();
		SharePopup share = new SharePopup(activity);
		share.setShareListener(new SharePopup.ShareListener() {
			@Override
			public void onShareSelected(int sharePlatform) {
				chosen.add(sharePlatform);
			}
		});
		// Each round shows the sheet again. The three share buttons report 0, 1 and 2 and cancel
		// reports nothing, but all four close the sheet and restore the window's alpha from 0.5 to
		// 1.
		for (int id : new int[] {R.id.btn_2_wx, R.id.btn_2_wx_friend, R.id.btn_2_qq, R.id.tv_popupwindow_share_cancel}) {
			share.showAt(activity.findViewById(R.id.tc_pager));
			PopupWindow window = shadowOf(app).getLatestPopupWindow();
			assertTrue(window.isShowing());
			assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
			click(window.getContentView().findViewById(id));
			assertFalse(window.isShowing());
			assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
		}
		assertEquals(java.util.Arrays.asList(0, 1, 2), chosen);
	}

	@Test
	public void tabsAndPagerFollowEachOther() throws Exception {
		MainActivity activity = launch();
		ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.pagerindicator);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tc_pager);
		// A tab click moves the pager, and moving the pager selects the matching tab.
		click(indicator.getChildAt(1));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(indicator.getChildAt(1).isSelected());

		pager.setCurrentItem(0);
		idle(0);
		assertTrue(indicator.getChildAt(0).isSelected());
		assertFalse(indicator.getChildAt(1).isSelected());
	}

	@Test
	public void tabsSetAgainStayClickableAndKeepTheirSize() throws Exception {
		TitleIndicator indicator = new TitleIndicator(app);
		ViewPager pager = new ViewPager(app);
		List<IndicatorFragmentActivity.TabInfo> tabs = java.util.Arrays.asList(
				new IndicatorFragmentActivity.TabInfo(0, "a", null), new IndicatorFragmentActivity.TabInfo(1, "b", null));
		indicator.setTabs(0, tabs, pager);
		// Even after setTabs is called twice, tab 1 still responds to clicks and every title keeps
		// a positive text size.
		indicator.setTabs(0, tabs, pager);
		click(indicator.getChildAt(1));
		assertTrue(indicator.getChildAt(1).isSelected());
		for (int i = 0; i < 2; i++) {
			assertTrue(((TextView) indicator.getChildAt(i).findViewById(R.id.tab_title)).getTextSize() > 0);
		}
	}

	/**
	 * Loads through ImageLoader and waits until Glide has finished with the request.
	 */
	private static void load(MainActivity activity, String uri, ImageView view) throws Exception {
		ImageLoader.loadImage(activity, uri, view);
		// ImageLoader leaves the Glide Request as the view's tag, which is polled for up to 10 s
		// until it completes or fails.
		Request request = (Request) view.getTag();
		long end = System.currentTimeMillis() + 10000;
		while (!request.isComplete() && !request.isFailed() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void imageLoaderShowsALocalImageOrTheErrorImage() throws Exception {
		File file = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MainActivity activity = launch();
		ImageView view = new ImageView(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(60, 40));
		view.setImageResource(R.drawable.app_icon);
		// An empty uri and a null context are both ignored, so the view keeps app_icon.
		ImageLoader.loadImage(activity, "", view);
		ImageLoader.loadImage(null, file.toURI().toString(), view);
		idle(0);
		assertEquals(R.drawable.app_icon, shadowOf(view.getDrawable()).getCreatedFromResId());

		// A missing file ends with the error drawable android.
		load(activity, "file://" + file.getAbsolutePath() + ".missing", view);
		assertEquals(R.drawable.android, shadowOf(view.getDrawable()).getCreatedFromResId());
		load(activity, "file://" + file.getAbsolutePath(), view);
		// A file that is found fades in, so the drawable is a TransitionDrawable whose second
		// layer is the loaded bitmap.
		assertTrue(((TransitionDrawable) view.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
	}

	@Test
	public void typewriterTypesOneCharacterAtATime() throws Exception {
		TypewriterTextView view = new TypewriterTextView(app,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "abc").build());
		// The text given in the attributes is held back, so the view starts empty.
		assertEquals("", view.getText().toString());
		view.setDuration(5);
		view.startTyping();
		List<String> typed = new ArrayList<String>();
		long end = System.currentTimeMillis() + 5000;
		while (typed.size() < 3 && System.currentTimeMillis() < end) {
			// Running one queued task at a time and recording each distinct text catches every
			// step: a, ab, then abc.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				String text = view.getText().toString();
				if (typed.isEmpty() || !typed.get(typed.size() - 1).equals(text)) {
					typed.add(text);
				}
			}
			Thread.sleep(1);
		}
		assertEquals(java.util.Arrays.asList("a", "ab", "abc"), typed);
	}
}
