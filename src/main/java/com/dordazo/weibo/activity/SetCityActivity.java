/*
 * Lets the user pick one entry from a fixed list of regions and saves it to the remote profile,
 * either as hometown or as location depending on the "choose" extra. Checking a radio button
 * stores a code and a display name in fields. Tapping save hides the button, shows the spinner and
 * starts SetCityHttp, which posts the code with the stored login and writes the server's reply
 * code into status. onPostExecute restores the button and shows a toast with the outcome, and the
 * back button returns the chosen name to the caller only when status is 1.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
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

public class SetCityActivity extends BaseActivity {
	ImageView hb_iv_write;
	ImageView back;
	Button save;
	ProgressBar hb_fresh_loading;
	RadioGroup radioGroup;
	/**
	 * Starts as an empty string, so pressing save before any radio button is checked posts an
	 * empty hometown or location value; cityName has no default and stays null until a button is
	 * checked.
	 */
	String city = "";
	String cityName;
	/**
	 * Read from the "choose" extra. It picks both the form field that is posted and the result
	 * code returned on back (0 gives 8, 1 gives 7); any other value posts neither field and
	 * returns no result.
	 */
	int choose;// 0为家乡 1为所在地
	SharedPreferences share;
	/**
	 * Reply code from the last request. doInBackground resets it to 0 first, so a failed request
	 * or a thrown exception leaves 0; only 1 counts as success, both for the toast and for
	 * returning a result on back.
	 */
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setcity, 1);
		setHeaderBar("设置", "button", "保存");
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		// A missing extra defaults to 0, so the screen edits the hometown.
		choose = getIntent().getIntExtra("choose", 0);
		findView();

	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.hb_btn_right);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);

		radioGroup = (RadioGroup) findViewById(R.id.setcity_radiog);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch sets a pair: the numeric code that is posted and the display
						// name handed back to the caller. For example, checking setcity_radio2
						// sets city to "34" and cityName to "安徽". An id with no case leaves both
						// unchanged.
						switch (checkedId) {
						case R.id.setcity_radio1:
							city = "11";
							cityName = "北京";
							break;
						case R.id.setcity_radio2:
							city = "34";
							cityName = "安徽";
							break;
						case R.id.setcity_radio3:
							city = "50";
							cityName = "重庆";
							break;
						case R.id.setcity_radio4:
							city = "35";
							cityName = "福建";
							break;
						case R.id.setcity_radio5:
							city = "62";
							cityName = "甘肃";
							break;
						case R.id.setcity_radio6:
							city = "44";
							cityName = "广东";
							break;
						case R.id.setcity_radio7:
							city = "45";
							cityName = "广西";
							break;
						case R.id.setcity_radio8:
							city = "52";
							cityName = "贵州";
							break;
						case R.id.setcity_radio9:
							city = "46";
							cityName = "海南";
							break;
						case R.id.setcity_radio32:
							city = "91";
							cityName = "海外";
							break;
						case R.id.setcity_radio33:
							city = "41";
							cityName = "河南";
							break;
						case R.id.setcity_radio34:
							city = "13";
							cityName = "河北";
							break;
						case R.id.setcity_radio10:
							city = "42";
							cityName = "湖北";
							break;
						case R.id.setcity_radio11:
							city = "43";
							cityName = "湖南";
							break;
						case R.id.setcity_radio12:
							city = "32";
							cityName = "江苏";
							break;
						case R.id.setcity_radio13:
							city = "36";
							cityName = "江西";
							break;
						case R.id.setcity_radio14:
							city = "22";
							cityName = "吉林";
							break;
						case R.id.setcity_radio15:
							city = "21";
							cityName = "辽宁";
							break;
						case R.id.setcity_radio16:
							city = "15";
							cityName = "内蒙古";
							break;
						case R.id.setcity_radio17:
							city = "64";
							cityName = "宁夏";
							break;
						case R.id.setcity_radio18:
							city = "63";
							cityName = "青海";
							break;
						case R.id.setcity_radio19:
							city = "61";
							cityName = "陕西";
							break;
						case R.id.setcity_radio20:
							city = "37";
							cityName = "山东";
							break;
						case R.id.setcity_radio21:
							city = "31";
							cityName = "上海";
							break;
						case R.id.setcity_radio22:
							city = "14";
							cityName = "山西";
							break;
						case R.id.setcity_radio23:
							city = "51";
							cityName = "四川";
							break;
						case R.id.setcity_radio24:
							city = "12";
							cityName = "天津";
							break;
						case R.id.setcity_radio25:
							city = "65";
							cityName = "新疆";
							break;
						case R.id.setcity_radio26:
							city = "54";
							cityName = "西藏";
							break;
						case R.id.setcity_radio27:
							city = "53";
							cityName = "云南";
							break;
						case R.id.setcity_radio28:
							city = "33";
							cityName = "浙江";
							break;
						case R.id.setcity_radio29:
							city = "71";
							cityName = "台湾";
							break;
						case R.id.setcity_radio30:
							city = "81";
							cityName = "香港";
							break;
						case R.id.setcity_radio31:
							city = "82";
							cityName = "澳门";
							break;
						}
					}
				});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays hidden until onPostExecute shows it again, so a second request
				// cannot be started while one is running.
				save.setVisibility(View.GONE);
				hb_fresh_loading.setVisibility(View.VISIBLE);
				new SetCityHttp().execute();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result is set only after a successful save; otherwise the activity exits with
				// no result, and the caller keeps its old value.
				if (status == 1) {
					Intent intent = new Intent();
					intent.putExtra("city", cityName);
					if (choose == 0) {
						// For example, choose 0 returns result code 8 with the extra "city"
						// holding the display name, such as "北京".
						setResult(8, intent);
					} else if (choose == 1) {
						setResult(7, intent);
					}

					exit();
				} else {
					exit();
				}
			}
		});

	}

	/**
	 * Sends the update request off the UI thread. It takes no arguments and returns nothing, and
	 * it reports its outcome only through the outer status field.
	 */
	class SetCityHttp extends AsyncTask<String, Void, Void> {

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
			status = 0;
			try {

				HttpClient httpclient = new DefaultHttpClient();// 创建httpclient对象
				// Allows 10 seconds to connect and 20 seconds between reads of the response.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/users/update.action");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Login name and password come from the "myself" preferences and default to empty
				// strings when absent.
				params.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				params.add(new BasicNameValuePair("sourceCode", "16"));
				// choose picks the field name, and the value is the region code set by the radio
				// listener.
				if (choose == 1) {
					params.add(new BasicNameValuePair("location", city));
				} else if (choose == 0) {
					params.add(new BasicNameValuePair("hometown", city));
				}
				// The form body is encoded as GBK, so non-ASCII values are sent as GBK bytes.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params,
						"GBK");
				httpRequest.setEntity(ientity);

				// 执行对象
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity;
				entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				JSONObject contents;
				// Joins the body line by line, dropping the line breaks, before parsing it as
				// JSON.
				while ((line = reader.readLine()) != null) {
					sb.append(line);

				}
				reader.close();
				// Expects the code at result.status.code. A missing key or a body that is not JSON
				// throws, the catch swallows it, and status stays 0.
				contents = (JSONObject) new JSONObject(sb.toString())
						.getJSONObject("result").get("status");
				status = contents.getInt("code");

			} catch (Exception e) {

			}
			return null;
		}
	}

}
