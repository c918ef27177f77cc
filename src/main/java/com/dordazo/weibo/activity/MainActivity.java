package com.dordazo.weibo.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;

public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/** 与 main_tab 中 radio_group 的按钮依次对应 */
	Intent[] tabs;
	FrameLayout body;
	RadioGroup radioGroup;

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		tabs = new Intent[] { new Intent(this, HomeTabActivity.class), new Intent(this, TipActivity.class),
				new Intent(this, NewMyWbActivity.class).putExtra("wb", 1), new Intent(this, SearActivity.class) };
		body = (FrameLayout) findViewById(android.R.id.tabcontent);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		registerReceiver(exitReceiver, new IntentFilter(Constants.INTENT_ACTION_EXIT_APP));
		if (radioGroup.getChildCount() > 0) {
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int i = group.indexOfChild(group.findViewById(checkedId));
		android.view.View tab = getLocalActivityManager().startActivity("tab" + i, tabs[i]).getDecorView();
		for (int j = 0; j < body.getChildCount(); j++) {
			body.getChildAt(j).setVisibility(body.getChildAt(j) == tab ? android.view.View.VISIBLE : android.view.View.GONE);
		}
		if (tab.getParent() == null) {
			body.addView(tab);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
