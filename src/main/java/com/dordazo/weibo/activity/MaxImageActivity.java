/*
 * Shows one image full size from the intent's "url" extra, with the loading drawable in its place
 * until the download arrives.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/** 大图: 显示 url 的图片 */
public class MaxImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maximage);
		ImageView imag = (ImageView) findViewById(R.id.imag);
		UrlImageViewHelper.setUrlDrawable(imag, getIntent().getStringExtra("url"), R.drawable.loading);
	}
}
