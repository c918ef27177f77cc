/*
 * Main tab host. Each radio button in the group maps by position to one entry of tabs. Checking a
 * button starts or resumes that tab's activity inside the frame and hides the other tabs. The host
 * also listens for an exit broadcast, which closes it, and for the nickname and topic taps sent
 * from the lists, which it turns into a user screen or a topic screen. Both receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dordazo.weibo.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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

	/** 各列表里点 @昵称 (带 nickName)、#话题# (带 keyWords) 的广播 */
	static final String[] WORD_ACTIONS = { Constants.NICKNAME_BRODCAST, Constants.KEYWORDS_BRODCAST,
			Constants.DTWBNR_NICKNAME_BRODCAST, Constants.DTWBNR_KEYWORDS_BRODCAST,
			Constants.DTWBNRZF_NICKNAME_BRODCAST, Constants.DTWBNRZF_KEYWORDS_BRODCAST,
			Constants.DTWBPL_NICKNAME_BRODCAST, Constants.DTWBPL_KEYWORDS_BRODCAST,
			Constants.DTWBZF_NICKNAME_BRODCAST, Constants.DTWBZF_KEYWORDS_BRODCAST, Constants.MYWB_NICKNAME_BRODCAST,
			Constants.MYWB_KEYWORDS_BRODCAST, Constants.TEST_NICKNAME_BRODCAST, Constants.TEST_KEYWORDS_BRODCAST,
			Constants.HOMEHT_NICKNAME_BRODCAST, Constants.HOMEHT_KEYWORDS_BRODCAST, Constants.SC_NICKNAME_BRODCAST,
			Constants.SC_KEYWORDS_BRODCAST, Constants.SSWB_NICKNAME_BRODCAST, Constants.SSWB_KEYWORDS_BRODCAST,
			Constants.TIP_AT_NICK_BRODCAST, Constants.TIP_AT_KEYWORD_BRODCAST, Constants.TIP_COMMENT_NICK_BRODCAST,
			Constants.TIP_COMMENT_KEYWORD_BRODCAST, Constants.NICKNAME_MORE_BRODCAST, Constants.KEYWORDS_MORE_BRODCAST };

	private BroadcastReceiver wordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent carrying nickName opens OtherActivity, and any other intent opens
			// HomeHtActivity. All extras are copied, so the target reads nickName or keyWords
			// exactly as they were sent.
			startActivity(new Intent(MainActivity.this, intent.hasExtra("nickName") ? OtherActivity.class
					: HomeHtActivity.class).putExtras(intent));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// Order matters here: the i-th intent belongs to the i-th radio button.
		tabs = new Intent[] { new Intent(this, HomeTabActivity.class), new Intent(this, TipActivity.class),
				new Intent(this, NewMyWbActivity.class).putExtra("wb", 1), new Intent(this, SearActivity.class) };
		body = (FrameLayout) findViewById(android.R.id.tabcontent);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		registerReceiver(exitReceiver, new IntentFilter(Constants.INTENT_ACTION_EXIT_APP));
		IntentFilter words = new IntentFilter();
		for (String action : WORD_ACTIONS) {
			words.addAction(action);
		}
		registerReceiver(wordReceiver, words);
		// Checking the first button fires onCheckedChanged, which shows tab 0. This must come
		// after tabs and body are set.
		if (radioGroup.getChildCount() > 0) {
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to the button's position; for example, the third button gives 2,
		// which selects tabs[2].
		int i = group.indexOfChild(group.findViewById(checkedId));
		// The id "tab"+i lets the local activity manager return the activity already running for
		// that tab instead of starting a fresh one.
		View tab = getLocalActivityManager().startActivity("tab" + i, tabs[i]).getDecorView();
		// Hides every tab view added earlier except the current one.
		for (int j = 0; j < body.getChildCount(); j++) {
			body.getChildAt(j).setVisibility(body.getChildAt(j) == tab ? View.VISIBLE : View.GONE);
		}
		// A tab's view is added only the first time it is shown; later switches reuse it.
		if (tab.getParent() == null) {
			body.addView(tab);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases both receivers registered in onCreate.
		unregisterReceiver(exitReceiver);
		unregisterReceiver(wordReceiver);
		super.onDestroy();
	}
}
