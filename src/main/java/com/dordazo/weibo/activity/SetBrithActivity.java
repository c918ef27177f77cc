/*
 * Lets the user pick a birth date and save it to the server. The header save button formats the
 * picker's date, swaps itself for a spinner and starts SetBirthHttp. That task posts the stored
 * login name and password, without encryption, together with the birthday, and stores the server's
 * status code in the shared field status. onPostExecute and the back button read status on the UI
 * thread. Back returns the saved birthday to the caller with result code 19 only when the last
 * save reported code 1.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class SetBrithActivity extends BaseActivity {

	DatePicker date_picker;
	ProgressBar hb_fresh_loading;

	Button save;
	ImageView hb_iv_write;
	ImageView back;

	SharedPreferences share;

	int day;
	int month;
	int year;
	String birthday;
	/**
	 * 0 until a save completes with a code; it is reset at the start of each request.
	 */
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setbrith, 1);
		setHeaderBar("设置", "button", "保存");
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		findView();
	}

	public void findView() {

		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		save = (Button) findViewById(R.id.hb_btn_right);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);

		date_picker = (DatePicker) findViewById(R.id.date_picker);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				day = date_picker.getDayOfMonth();
				// DatePicker months are zero-based, so March 7, 1990 gives month 2 and becomes
				// "1990-3-7"; there is no zero-padding.
				month = date_picker.getMonth() + 1;
				year = date_picker.getYear();
				birthday = year + "-" + month + "-" + day;
				// Hiding the save button prevents repeat taps while a request runs; onPostExecute
				// shows it again.
				save.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				new SetBirthHttp().execute();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date is handed back only after a confirmed save, so backing out after a
				// failure returns no result.
				if(status == 1){
					Intent intent = new Intent();
					intent.putExtra("brith", birthday);
					SetBrithActivity.this.setResult(19, intent);
					exit();
				}else{
					exit();
				}
			}
		});
		
		
	}

	class SetBirthHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Resetting first means a failed retry does not keep the success code of an earlier
			// save.
			status = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						20000);
				HttpPost httpRequest = new HttpPost(
						"https://microblog.example/users/update.action");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share
						.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share
						.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("birthday", birthday));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				// This form is encoded as GBK, unlike the UTF-8 forms used by the chat screen.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						nameValuePairs, "GBK");
				httpRequest.setEntity(ientity);
				// 发服务器发送请求。
				HttpResponse response = httpclient.execute(httpRequest);
				// 处理返回结果。
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();

				JSONObject result = new JSONObject(sb.toString());
				// 获取返回结果
				JSONObject contents = (JSONObject) result.getJSONObject(
						"result").get("status");
				// Network errors or missing keys skip this line and leave status at 0, which is
				// reported as failure.
				status = contents.getInt("code");
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both branches restore the button and hide the spinner; only the toast text differs.
			if(status == 1){
				save.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "修改成功", 2000).show();
			}else{
				save.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "修改失败", 2000).show();
			}
		} 
	}

}
