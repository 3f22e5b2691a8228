/*
 * Follows the buy flow from the main screen to the payment page. It checks the price text and the
 * red span on its amount, the payment button's label, the intent passed to NoticeActivity, the
 * page it loads, the loading indicator around the load and both back controls. A second test
 * checks that the payment page asset is packaged.
 */
package com.lannovia.tcjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannovia.tcjl.AppTest;
import com.lannovia.tcjl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BuyTest extends AppTest {

	@Test
	public void buyRowLeadsToThePaymentPage() throws Exception {
		// The first launch creates the purchase row that setBuyInfo then rewrites, since the
		// update changes existing rows and adds none.
		launch();
		setBuyInfo(4, "0");
		// The relaunch reads the row as four days old and unbought, which is the state the test
		// needs for the buy row.
		MainActivity main = launch();
		// Drops anything the launches started, so the next intent popped is the buy row's.
		nextStarted();
		click(main.findViewById(R.id.ly_buy));
		// The intent the click started is replayed to build BuyActivity, as the system would.
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, nextStarted()).setup().get();

		TextView price = (TextView) buy.findViewById(R.id.tv_price);
		assertEquals("价格：3元", price.getText().toString());
		Spanned spanned = (Spanned) price.getText();
		ForegroundColorSpan red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
		// The red span starts after the three-character price label, so only the amount is
		// coloured.
		assertEquals(3, spanned.getSpanStart(red));
		assertEquals(buy.getResources().getColor(android.R.color.holo_red_light), red.getForegroundColor());

		((RadioButton) buy.findViewById(R.id.alipay)).setChecked(true);
		assertEquals("支付宝支付", ((Button) buy.findViewById(R.id.btn_buy)).getText().toString());

		click(buy.findViewById(R.id.btn_buy));
		Intent pay = nextStarted();
		assertEquals(NoticeActivity.class.getName(), pay.getComponent().getClassName());
		// isFrom 2 is the value that makes NoticeActivity put the payment label in its header.
		assertEquals(2, pay.getIntExtra("isFrom", 0));
		assertEquals("file:///android_asset/alipay.html", pay.getStringExtra("url"));

		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, pay).setup().get();
		assertEquals("支付宝支付", ((TextView) notice.findViewById(R.id.tv_common_head_title)).getText().toString());
		WebView page = (WebView) notice.findViewById(R.id.webview);
		assertEquals("file:///android_asset/alipay.html", shadowOf(page).getLastLoadedUrl());
		// The page's client is called by hand, since Robolectric's WebView does not load pages by
		// itself.
		shadowOf(page).getWebViewClient().onPageStarted(page, pay.getStringExtra("url"), null);
		assertTrue(notice.loadingDialog.isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, pay.getStringExtra("url"));
		// The test expects dismissing the indicator to clear the field, not just hide the dialog.
		assertNull(notice.loadingDialog);

		click(notice.findViewById(R.id.img_common_head_back));
		assertTrue(notice.isFinishing());
		click(buy.findViewById(R.id.tv_common_head_back));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void paymentPageIsShipped() throws Exception {
		// readAllBytes reads the whole asset at once, and the text is decoded as UTF-8 before the
		// search.
		String page = new String(app.getAssets().open("alipay.html").readAllBytes(), "UTF-8");
		assertTrue(page.contains("支付宝"));
	}
}
