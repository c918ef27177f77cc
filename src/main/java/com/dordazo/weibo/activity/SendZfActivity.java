/*
 * Shows a repost screen for one item. It reads `contentId` from the intent and, when a `nickName`
 * extra is present, prefills the editor with the reposted text. Tapping the header button swaps it
 * for a spinner and starts `ZfHttp`. `ZfHttp` posts `contentId`, the edited message and a "1"/"0"
 * comment flag through `postForm`. On the UI thread it restores the button and closes the screen
 * only when the result is 1; otherwise it shows a failure toast and leaves the text for another
 * try.
 */
package com.dordazo.weibo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

/**
 * 转发微博
 */
public class SendZfActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	Button hb_btn_right;
	ProgressBar hb_fresh_loading;
	EditText weiboUpdater_edit;
	// 同时作为评论发布
	CheckBox weiboUpdater_check;
	int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.write, 1);
		setHeaderBar("转发微博", "button", "发送");
		// Defaults to 0 when the caller passed no `contentId` extra.
		contentId = getIntent().getIntExtra("contentId", 0);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setOnClickListener(this);
		weiboUpdater_edit = (EditText) findViewById(R.id.weiboUpdater_edit);
		weiboUpdater_check = (CheckBox) findViewById(R.id.weiboUpdater_check);
		// 转发的是一条转发微博时带上它的内容
		String nickName = getIntent().getStringExtra("nickName");
		if (nickName != null) {
			// With nickName "a" and contentBody "hi" the editor starts as "//@a:hi".
			weiboUpdater_edit.setText("//@" + nickName + ":" + getIntent().getStringExtra("contentBody"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.hb_btn_right) {
			// The button stays hidden until `onPostExecute`, so a second tap cannot start another
			// post while one is running.
			hb_btn_right.setVisibility(View.GONE);
			hb_fresh_loading.setVisibility(View.VISIBLE);
			// The order of the parameters matters: `params[0]` is the message and `params[1]` is
			// the checkbox as "1" or "0".
			new ZfHttp().execute(weiboUpdater_edit.getText().toString(), weiboUpdater_check.isChecked() ? "1" : "0");
		}
	}

	class ZfHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			return postForm("https://t.people.com.cn/statuses/repost.action",
					"contentId", contentId + "", "message", params[0], "isComment", params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hb_fresh_loading.setVisibility(View.GONE);
			hb_btn_right.setVisibility(View.VISIBLE);
			// Any result other than 1 counts as failure.
			if (result == 1) {
				Toast.makeText(mContext, "转发成功", 1000).show();
				exit();
			} else {
				Toast.makeText(mContext, "转发失败", 1000).show();
			}
		}
	}
}
