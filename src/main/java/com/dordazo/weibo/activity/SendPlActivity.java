/*
 * Comment form for one post, identified by the contentId extra. The text and a repost flag are
 * posted through postForm in a PlHttp task, and a spinner replaces the send button meanwhile. A
 * nickName extra turns the form into a reply by prefilling the text.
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
 * 评论微博, 或回复评论的人
 */
public class SendPlActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	Button hb_btn_right;
	ProgressBar hb_fresh_loading;
	EditText sendpl_text;
	// 同时转发到我的微博
	CheckBox weiboUpdater_check;
	int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sendpl, 1);
		setHeaderBar("发表评论", "button", "发送");
		contentId = getIntent().getIntExtra("contentId", 0);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setOnClickListener(this);
		sendpl_text = (EditText) findViewById(R.id.sendpl_text);
		weiboUpdater_check = (CheckBox) findViewById(R.id.weiboUpdater_check);
		// 回复某个评论的人
		String nickName = getIntent().getStringExtra("nickName");
		// The reply prefix names the user, and the cursor is placed after it so typing continues
		// there.
		if (nickName != null) {
			sendpl_text.setText("回复@" + nickName + ":");
			sendpl_text.setSelection(sendpl_text.length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.hb_btn_right) {
			if (sendpl_text.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "请输入评论内容", 1000).show();
				return;
			}
			hb_btn_right.setVisibility(View.GONE);
			hb_fresh_loading.setVisibility(View.VISIBLE);
			// The parameters are the raw text and "1" or "0" taken from the checkbox.
			new PlHttp().execute(sendpl_text.getText().toString(), weiboUpdater_check.isChecked() ? "1" : "0");
		}
	}

	class PlHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// params[1] is sent as isRepost; contentId is 0 if the extra was missing.
			return postForm("https://t.people.com.cn/comments/create.action",
					"contentId", contentId + "", "comment", params[0], "isRepost", params[1]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hb_fresh_loading.setVisibility(View.GONE);
			hb_btn_right.setVisibility(View.VISIBLE);
			// Success closes the screen; failure keeps the text so it can be sent again.
			if (result == 1) {
				Toast.makeText(mContext, "评论成功", 1000).show();
				exit();
			} else {
				Toast.makeText(mContext, "评论失败", 1000).show();
			}
		}
	}
}
