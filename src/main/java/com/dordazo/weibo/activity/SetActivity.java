/*
 * Settings menu: four rows open their own settings screens, and the logout row wipes the stored
 * "myself" data, broadcasts an exit signal and returns to the login screen.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

public class SetActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	RelativeLayout msg, ziti, jiance, guanyu, zhuxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.set, 1);
		setHeaderBar("设置", null, null);
		findView();
	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		// On this screen the header's write button is hidden and the back button is shown.
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		msg = (RelativeLayout) findViewById(R.id.msg);
		ziti = (RelativeLayout) findViewById(R.id.ziti);
		jiance = (RelativeLayout) findViewById(R.id.jiance);
		guanyu = (RelativeLayout) findViewById(R.id.guanyu);
		zhuxiao = (RelativeLayout) findViewById(R.id.zhuxiao);
		msg.setOnClickListener(this);
		ziti.setOnClickListener(this);
		jiance.setOnClickListener(this);
		guanyu.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, then the action for the tapped row.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.msg:
			intent.setClass(SetActivity.this, MsgSetActivity.class);
			startActivityForAnima(intent);
			break;
		case R.id.ziti:
			intent.setClass(SetActivity.this, ZiHaoSetActivity.class);
			startActivityForAnima(intent);
			break;
		case R.id.jiance:
			intent.setClass(SetActivity.this, CheckNewActivity.class);
			startActivityForAnima(intent);
			break;
		case R.id.guanyu:
			intent.setClass(SetActivity.this, AboutActivity.class);
			startActivityForAnima(intent);
			break;
		case R.id.zhuxiao:
			// Every key in the "myself" preferences is cleared before LoginActivity starts, so
			// that screen opens with the store already empty.
			getSharedPreferences("myself", MODE_PRIVATE).edit().clear().commit();
			// Receivers registered for the EXIT_APP action are told the app is exiting.
			sendBroadcast(new Intent("com.dordazo.weibo.intent.action.EXIT_APP"));
			intent.setClass(SetActivity.this, LoginActivity.class);
			startActivity(intent);
			// exit() runs only after the login screen has been started.
			exit();
			break;
		}
	}
}
