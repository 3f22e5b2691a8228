/*
 * Loads a URI string into an ImageView with Glide, center-cropped, showing a placeholder while
 * loading and an error drawable on failure; an empty URI or null context returns without touching
 * the view.
 */
package com.lannovia.tcjl.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lannovia.tcjl.R;
import com.bumptech.glide.Glide;

public class ImageLoader {

	/**
	 * Shared defaults read by the three-argument loadImage, so changing them affects every later
	 * call of that form.
	 */
	public static int placeholderRes = R.drawable.android;// 默认占位图
	public static int errorRes = R.drawable.android;// 加载失败占位图

	public static void loadImage(Context context, String uri,
			ImageView imageView) {
		if (TextUtils.isEmpty(uri) || context == null) {
			return;
		}
		Glide.with(context).load(uri)
		.centerCrop().placeholder(placeholderRes).error(errorRes).into(imageView);
	}

	/**
	 * The given resource ids shadow the static defaults for this call only.
	 */
	public static void loadImage(Context context, String uri,
			ImageView imageView, int placeholderRes, int errorRes) {
		if (TextUtils.isEmpty(uri) || context == null) {
			return;
		}
		Glide.with(context).load(uri)
		.centerCrop().placeholder(placeholderRes).error(errorRes).into(imageView);
	}

}
