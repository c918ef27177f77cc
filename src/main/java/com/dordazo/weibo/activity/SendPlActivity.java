package com.dordazo.weibo.activity;

import android.content.SharedPreferences;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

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
	SharedPreferences share;
	int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sendpl, 1);
		setHeaderBar("发表评论", "button", "发送");
		share = getSharedPreferences("myself", MODE_PRIVATE);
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
			new PlHttp().execute(sendpl_text.getText().toString(), weiboUpdater_check.isChecked() ? "1" : "0");
		}
	}

	class PlHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int code = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpReqest = new HttpPost("http://t.people.com.cn/comments/create.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString("password", "")));
				params11.add(new BasicNameValuePair("contentId", contentId + ""));
				params11.add(new BasicNameValuePair("comment", params[0]));
				params11.add(new BasicNameValuePair("isRepost", params[1]));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				httpReqest.setEntity(new UrlEncodedFormEntity(params11, "GBK"));
				HttpResponse response = httpclient.execute(httpReqest);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				code = new JSONObject(sb.toString()).getJSONObject("result").getJSONObject("status").getInt("code");
			} catch (Exception e) {
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hb_fresh_loading.setVisibility(View.GONE);
			hb_btn_right.setVisibility(View.VISIBLE);
			if (result == 1) {
				Toast.makeText(mContext, "评论成功", 1000).show();
				exit();
			} else {
				Toast.makeText(mContext, "评论失败", 1000).show();
			}
		}
	}
}
