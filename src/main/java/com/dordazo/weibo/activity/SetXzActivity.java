/*
 * Lets the user pick a constellation from a twelve-option radio group and saves the choice through
 * the account update endpoint. Each selection change maps the checked radio id to a fixed string
 * kept in xingzuo, which starts as the first option's value. Save hides the button, shows a
 * spinner and runs SetXzHttp, which posts xingzuo with the stored credentials and records the
 * server's code in status. onPostExecute restores the button and toasts by that code. Back returns
 * xingzuo with result code 10 only when status is 1.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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

public class SetXzActivity extends BaseActivity {
	ImageView back;
	ImageView hb_iv_write;
	Button save;
	/**
	 * Preferences file "myself", the source of the loginName and password sent with the request,
	 * each "" if missing.
	 */
	SharedPreferences share;
	RadioGroup radioGroup;
	ProgressBar hb_fresh_loading;
	/**
	 * Starts equal to the setxz_radio1 value, so saving before any selection change sends that
	 * string.
	 */
	String xingzuo = "水瓶座";
	/**
	 * Server code from the last save; 1 means success, 0 covers no save yet and every failure.
	 */
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setxingzuo, 1);
		setHeaderBar("设置", "button", "保存");
		// Set here because the task's toasts use mContext as their context.
		mContext = this;
		share = getSharedPreferences("myself", MODE_PRIVATE);
		findView();
	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.hb_btn_right);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		radioGroup = (RadioGroup) findViewById(R.id.setxz_radiog);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Maps each of the twelve radio ids to the string sent as constellation; an id
					// not listed, such as -1 when the selection is cleared, leaves the previous
					// value in place.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取变更后的选中项的ID
						switch (checkedId) {
						case R.id.setxz_radio1:
							xingzuo = "水瓶座";
							break;
						case R.id.setxz_radio2:
							xingzuo = "双鱼座";
							break;
						case R.id.setxz_radio3:
							xingzuo = "白羊座";
							break;
						case R.id.setxz_radio4:
							xingzuo = "金牛座";
							break;
						case R.id.setxz_radio5:
							xingzuo = "双子座";
							break;
						case R.id.setxz_radio6:
							xingzuo = "巨蟹座";
							break;
						case R.id.setxz_radio7:
							xingzuo = "狮子座";
							break;
						case R.id.setxz_radio8:
							xingzuo = "处女座";
							break;
						case R.id.setxz_radio9:
							xingzuo = "天秤座";
							break;
						case R.id.setxz_radio10:
							xingzuo = "天蝎座";
							break;
						case R.id.setxz_radio11:
							xingzuo = "射手座";
							break;
						case R.id.setxz_radio12:
							xingzuo = "摩羯座";
							break;
						}
					}
				});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No validation is needed because xingzuo always holds one of the fixed strings;
				// hiding the button prevents overlapping saves until onPostExecute.
				save.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				new SetXzHttp().execute();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A successful save (code 1) passes the chosen string back; otherwise the activity
				// closes without setting a result.
				if (status==1) {
					Intent intent = new Intent();
					intent.putExtra("xingzuo", xingzuo);
					setResult(10, intent);
					exit();
				}else {
					exit();
				}
			}
		});
		
	}

	class SetXzHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Reset before the request so that a failed connection, an unreadable response or a
			// missing field, all caught below, is reported as failure.
			status = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Timeouts are in milliseconds: 10 s to connect, 20 s between reads.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
				HttpPost httpRequest = new HttpPost(
						"https://microblog.example/users/update.action");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				// The chosen string is sent unchanged under constellation and encoded as GBK along
				// with the other fields.
				nameValuePairs.add(new BasicNameValuePair("constellation", xingzuo));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(nameValuePairs, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// The whole response is joined without line breaks, then parsed; the code is read
				// from result.status.code, and any deviation throws into the catch.
				JSONObject js = new JSONObject(sb.toString());
				JSONObject contents = (JSONObject) js.getJSONObject("result")
						.get("status");
				status = contents.getInt("code");
				return null;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
	
			// The button comes back and the spinner goes away in either case; status only selects
			// the toast message.
			if (status==1) {
				save.setVisibility(View.VISIBLE);
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "修改成功", 2000).show();
			}else {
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
	}
}
