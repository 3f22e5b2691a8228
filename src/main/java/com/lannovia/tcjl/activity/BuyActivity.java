/*
 * Shows the price from the app's basic info and offers a buy button. The price line is formatted
 * from a string resource, and from its fourth character to the end it is drawn in red. The buy
 * button opens NoticeActivity on a page bundled in the app's assets. Both header back controls
 * close the screen. Picking the radio option with the alipay id changes the button's label.
 */
package com.lannovia.tcjl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannovia.tcjl.MyApplication;
import com.lannovia.tcjl.R;

public class BuyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	// views
	private Button buyButton;
	private TextView priceView;
	private RadioGroup typeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_activity);
		setupHeader("", getResources().getString(R.string.describe), null);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * find views and show the price on them
	 */
	private void initViews() {
		priceView = (TextView) findViewById(R.id.tv_price);
		buyButton = (Button) findViewById(R.id.btn_buy);
		// This activity is the click listener; onClick tells views apart by id.
		buyButton.setOnClickListener(this);
		typeGroup = (RadioGroup) findViewById(R.id.type);
		typeGroup.setOnCheckedChangeListener(this);
		
	
		// getBasicInfo may query the database on its first call.
		String  text = String.format(getResources().getString(R.string.price),MyApplication.getInstance().getBasicInfo().getPrice());
		
		SpannableStringBuilder style=new SpannableStringBuilder(text);  
		// Colors from index 3 to the end, so the first three characters keep the default color;
		// the formatted text must be at least 3 characters long or setSpan throws.
		// EXCLUSIVE_INCLUSIVE also colors text later appended at the end.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light)),3,text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		priceView.setText(style);

		findViewById(R.id.img_common_head_back).setOnClickListener(this);
		findViewById(R.id.tv_common_head_back).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * open the alipay page
	 */
	void openAlipay() {
			Intent it = new Intent(this, NoticeActivity.class);
			// Passes an isFrom value of 2 and a local asset URL; this activity stays on the back
			// stack under NoticeActivity.
			it.putExtra("isFrom", 2);
			it.putExtra("url","file:///android_asset/alipay.html");
			startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_common_head_back:
		// Both back views in the header just close this screen.
		case R.id.tv_common_head_back:
			finish();
			break;
		case R.id.btn_buy:
			openAlipay();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Only this id changes the label; any other choice leaves the previous text.
		case R.id.alipay:
			buyButton.setText(getResources().getString(R.string.alipay));
			break;
		default:
			break;
		}
	}

}
