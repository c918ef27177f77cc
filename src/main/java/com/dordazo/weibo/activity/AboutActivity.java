/*
 * Shows the about screen under a header titled 关于, hiding the header's write icon and showing its
 * back icon instead.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

public class AboutActivity extends BaseActivity {
	
	ImageView hb_iv_write,back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.about, 1);
		setHeaderBar("关于", null, null);
		mContext = this;
		hb_iv_write = (ImageView)findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
    
	}

}
