/*
 * Shows the checknew layout and runs HomeTabActivity.GetEdition once on creation, passing this
 * activity and the tv_content view.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

public class CheckNewActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checknew);
		new HomeTabActivity.GetEdition(this, findViewById(R.id.tv_content)).execute();
	}
}
