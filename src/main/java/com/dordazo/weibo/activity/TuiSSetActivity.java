/*
 * Shows a settings screen by inflating its layout through the base activity and giving it a titled
 * header bar with one button.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

public class TuiSSetActivity extends BaseActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tuis_set, 1);
		setHeaderBar("推送提醒", "button", "保存");
		
		
	}

}
