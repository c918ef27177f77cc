package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 向官微提问
 */
public class SendGwActivity extends BaseActivity {
	ImageView hb_iv_write, back;
	Button hb_btn_right;
	ProgressBar hb_fresh_loading;
	TextView gw_name;
	EditText weiboUpdater_edit;
	SharedPreferences share;
	// 选中的官微
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sendgw, 1);
		setHeaderBar("发官微", "button", "发送");
		share = getSharedPreferences("myself", MODE_PRIVATE);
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_gw:
			startActivityForAnima(new Intent(mContext, SelectShengfenActivity.class));
			break;
		case R.id.hb_btn_right:
			if (userId == 0) {
				Toast.makeText(mContext, "请选择一个官微", 1000).show();
			} else if (weiboUpdater_edit.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, "请输入您要咨询的问题", 1000).show();
			} else {
				hb_btn_right.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				new GwHttp().execute(weiboUpdater_edit.getText().toString());
			}
			break;
		}
	}

	class GwHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int code = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpReqest = new HttpPost("http://t.people.com.cn/dhgw/sendDhgw.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString("password", "")));
				params11.add(new BasicNameValuePair("gwUserId", userId + ""));
				params11.add(new BasicNameValuePair("content", params[0]));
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
				Toast.makeText(mContext, "发送成功", 1000).show();
				exit();
			} else {
				Toast.makeText(mContext, "发送失败", 1000).show();
			}
		}
	}
}
