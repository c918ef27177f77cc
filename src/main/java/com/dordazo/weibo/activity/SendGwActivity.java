/*
 * Question form addressed to one official account. The userId and nickName of the chosen account
 * come from the intent. The send button posts the text through postForm in a GwHttp task, and a
 * spinner replaces the button while the task runs. A status of 1 closes the screen; anything else
 * shows a failure and restores the button.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

/**
 * 向官微提问
 */
public class SendGwActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	Button hb_btn_right;
	ProgressBar hb_fresh_loading;
	TextView gw_name;
	EditText weiboUpdater_edit;
	// 选中的官微
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sendgw, 1);
		setHeaderBar("发官微", "button", "发送");
		userId = getIntent().getIntExtra("userId", 0);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setOnClickListener(this);
		findViewById(R.id.select_gw).setOnClickListener(this);
		gw_name = (TextView) findViewById(R.id.gw_name);
		gw_name.setText(getIntent().getStringExtra("nickName"));
		weiboUpdater_edit = (EditText) findViewById(R.id.weiboUpdater_edit);
	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_gw:
			startActivityForAnima(new Intent(mContext, SelectShengfenActivity.class));
			break;
		case R.id.hb_btn_right:
			// A userId of 0 means no account was passed in.
			if (userId == 0) {
				Toast.makeText(mContext, "请选择一个官微", 1000).show();
			} else if (weiboUpdater_edit.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "请输入您要咨询的问题", 1000).show();
			} else {
				hb_btn_right.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				// The untrimmed text is sent; only the emptiness check trims it.
				new GwHttp().execute(weiboUpdater_edit.getText().toString());
			}
			break;
		}
	}

	class GwHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a worker thread because postForm blocks on the network. postForm itself adds
			// the login name, password and sourceCode.
			return postForm("https://t.people.com.cn/dhgw/sendDhgw.action",
					"gwUserId", userId + "", "content", params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hb_fresh_loading.setVisibility(View.GONE);
			hb_btn_right.setVisibility(View.VISIBLE);
			// postForm returns 0 on any failure, so only 1 counts as sent.
			if (result == 1) {
				Toast.makeText(mContext, "发送成功", 1000).show();
				exit();
			} else {
				Toast.makeText(mContext, "发送失败", 1000).show();
			}
		}
	}
}
