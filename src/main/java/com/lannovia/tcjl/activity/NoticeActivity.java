/*
 * Loads the URL passed in the intent into a WebView under the common header. The loading indicator
 * follows each page load: it appears when a page starts and goes away when it finishes. Either
 * back control in the header closes the activity.
 */
package com.lannovia.tcjl.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannovia.tcjl.R;

/**
 * Shows a web page under the common header; isFrom 2 is the payment page.
 */
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		// Missing extras default to 0, which leaves the header title empty; only 2 sets the
		// payment label.
		int isFrom = getIntent().getIntExtra("isFrom", 0);
		setupHeader("", isFrom == 2 ? getString(R.string.alipay) : "", this);

		WebView webView = (WebView) findViewById(R.id.webview);
		// A page start shows the loading indicator and the matching finish dismisses it, so
		// redirects show it again for each page.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoading();
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_common_head_back:
		case R.id.tv_common_head_back:
			finish();
			break;
		default:
			break;
		}
	}
}
