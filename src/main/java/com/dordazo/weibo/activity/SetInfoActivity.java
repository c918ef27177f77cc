/*
 * Edits one text field of the remote user profile, chosen by the "edit" extra, and saves it. The
 * input box is filled from the "text" extra. Tapping save copies its content into param, hides the
 * button and starts SetInfoHttp, which posts param under the matching form field with the stored
 * login and sets status from the server's reply code. onPostExecute restores the button and shows
 * a toast with the outcome. Back returns param under a per-field key and result code only when
 * status is 1.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class SetInfoActivity extends BaseActivity {
	ImageView hb_iv_write;
	ImageView back;
	Button save;
	ProgressBar hb_fresh_loading;
	EditText edit;
	SharedPreferences share;
	/**
	 * Set on each save, then returned on back, so it holds the last value submitted rather than
	 * the current text in the box.
	 */
	String param;// 参数值
	/**
	 * Reply code from the last request. It is reset to 0 before each request, so any failure
	 * leaves 0, and only 1 counts as success.
	 */
	int status;
	/**
	 * Field selector: 0 relateBlog, 1 qq, 2 msn, 3 personUrl, 4 userInfo. Any other value posts no
	 * field and returns no result.
	 */
	int edits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setinfo, 1);
		setHeaderBar("设置", "button", "保存");
		mContext = this;
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		edits = getIntent().getIntExtra("edit", 0);
		findView();

	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.hb_btn_right);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		edit = (EditText) findViewById(R.id.edit);

		// Shows the caller's current value so the user edits it instead of retyping it.
		edit.setText(getIntent().getStringExtra("text"));

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edit.getText().toString() == null) {
					Toast.makeText(mContext, "请输入昵称", 2000).show();
				} else {
					save.setVisibility(View.GONE);
					hb_fresh_loading.setVisibility(View.VISIBLE);
					
					// An empty box stores an empty string, so clearing the field and saving posts
					// an empty value for it.
					if (edit.getText().toString().equals("")){
						param="";
					}else {
						param = edit.getText().toString();
					}
					new SetInfoHttp().execute();
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result is set only after a successful save. The result code runs from 7 for
				// edits 0 up to 11 for edits 4; for example, edits 1 returns code 8 with the extra
				// "qq".
				if (status == 1) {
					Intent intent = new Intent();

					if (edits == 4) {
						intent.putExtra("userInfo", param);
						setResult(11, intent);
					} else if (edits == 3) {
						intent.putExtra("personUrl", param);
						setResult(10, intent);
					} else if (edits == 2) {
						intent.putExtra("msn", param);
						setResult(9, intent);
					} else if (edits == 1) {
						intent.putExtra("qq", param);
						setResult(8, intent);
					} else if (edits == 0) {
						intent.putExtra("relateBlog", param);
						setResult(7, intent);
					}
					exit();
				} else {
					exit();
				}
			}
		});

	}

	class SetInfoHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both branches restore the save button and hide the spinner; only the toast text
			// differs.
			if (status == 1) {
				

					save.setVisibility(View.VISIBLE);
					hb_fresh_loading.setVisibility(View.GONE);
					Toast.makeText(mContext, "修改成功", 2000).show();
				
			} else {

				save.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "修改失败", 2000).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(String... paras) {
			// Cleared first so that a timeout, an I/O error or a parse error leaves the failure
			// value.
			status = 0;
			try {

				HttpClient httpclient = new DefaultHttpClient();// 创建httpclient对象
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/users/update.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params.add(new BasicNameValuePair("password", share.getString(
						"password", "")));

				// The field name is chosen by edits, using the same mapping as the back handler,
				// so the key sent matches the key returned.
				if (edits == 0) {
					params.add(new BasicNameValuePair("relateBlog", param));
				} else if (edits == 1) {
					params.add(new BasicNameValuePair("qq", param));
				} else if (edits == 2) {
					params.add(new BasicNameValuePair("msn", param));
				} else if (edits == 3) {
					params.add(new BasicNameValuePair("personUrl", param));
				} else if (edits == 4) {
					params.add(new BasicNameValuePair("userInfo", param));
				}
				// Sent as GBK form data after the edited field, together with the login pair read
				// from the "myself" preferences.
				params.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);

				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity;
				entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				JSONObject contents;
				while ((line = reader.readLine()) != null) {
					sb.append(line);

				}
				reader.close();
				// Reads result.status.code from the joined body. Any missing key or bad JSON
				// throws and is swallowed, so status stays 0.
				contents = (JSONObject) new JSONObject(sb.toString())
						.getJSONObject("result").get("status");
				status = contents.getInt("code");

			} catch (Exception e) {

			}
			return null;
		}
	}

}
