/*
 * Shows another user's profile for the "userId" intent extra. When a connection is available,
 * onCreate starts two loads from the same endpoint: an AsyncTask that posts a GBK form through
 * HttpClient, and a Volley request on the application's shared queue. Both fill the shared
 * UserDetail from the response's result.data object. setData() then copies that object into the
 * text views and the avatar, and swaps the loading layout for the content layout. getLocation
 * turns two-digit region codes into region names.
 */
package com.dordazo.weibo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.bean.UserDetail;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ZiliaoActivity extends BaseActivity {
	ImageView hb_iv_write, back, yh_tx;
	LinearLayout loadingLayout, yh_all;
	/**
	 * Taken from the intent; it is 0 when the extra is missing.
	 */
	int userId;
	/**
	 * Shared by both loading paths: the AsyncTask writes it on a background thread, and setData()
	 * reads it on the UI thread.
	 */
	UserDetail userdetail;
	TextView yh_nicheng, yh_suozaidi, yh_jiaxiang, yh_xingbie, yh_shengri,
			yh_xingzuo, yh_boke, yh_qq, yh_msn, yh_yuming, yh_jieshao,
			yh_xuexiao, yh_xueyuan, yh_danwei, yh_bumen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.yonghu, 1);
		setHeaderBar("他的资料", null, null);
		userId = getIntent().getIntExtra("userId", 0);
		userdetail = new UserDetail();
		findView();
		// Neither request is made when this inherited flag is false.
		if (isConnectNet) {
			// This runs alongside the Volley request below, and whichever finishes last sets the
			// views.
			new GetUserHttp().execute();
			Response.Listener<JSONObject> getLoadSuccessListener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// 成功
					setData(response);
				}

			};

			// On a network error the spinner is hidden, but the content layout stays hidden as
			// well.
			Response.ErrorListener getLoadFailListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}

			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String getLoadUrl = "http://t.people.com.cn/users/show.action";
			// These are the same three form fields the AsyncTask posts; the map goes in as the
			// last argument of the project's JsonObjectRequest.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId + "");
			map.put("myUserId", "270827");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest getLoadInfoHttp = new JsonObjectRequest(Request.Method.POST,
						getLoadUrl, null, getLoadSuccessListener,
						getLoadFailListener, map);
				wb.mQueue.add(getLoadInfoHttp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The request is added to the shared queue before start() is called on it.
			wb.mQueue.start();
		}

	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		yh_all = (LinearLayout) findViewById(R.id.yh_all);
		yh_tx = (ImageView) findViewById(R.id.yh_tx);
		yh_nicheng = (TextView) findViewById(R.id.yh_nicheng);
		yh_suozaidi = (TextView) findViewById(R.id.yh_suozaidi);
		yh_jiaxiang = (TextView) findViewById(R.id.yh_jiaxiang);
		yh_xingbie = (TextView) findViewById(R.id.yh_xingbie);
		yh_shengri = (TextView) findViewById(R.id.yh_shengri);
		yh_xingzuo = (TextView) findViewById(R.id.yh_xingzuo);
		yh_boke = (TextView) findViewById(R.id.yh_boke);
		yh_qq = (TextView) findViewById(R.id.yh_qq);
		yh_msn = (TextView) findViewById(R.id.yh_msn);
		yh_yuming = (TextView) findViewById(R.id.yh_yuming);
		yh_jieshao = (TextView) findViewById(R.id.yh_jieshao);
		yh_xuexiao = (TextView) findViewById(R.id.yh_xuexiao);
		yh_xueyuan = (TextView) findViewById(R.id.yh_xueyuan);
		yh_danwei = (TextView) findViewById(R.id.yh_danwei);
		yh_bumen = (TextView) findViewById(R.id.yh_bumen);
	}

	/**
	 * Reads only the cached userdetail and touches views, so it must run on the UI thread; both
	 * callers (the Volley listener and onPostExecute) do.
	 */
	public void setData() {
		yh_nicheng.setText(userdetail.getNickName());
		// Appending "" turns a null location into the string "null", which getLocation maps to the
		// empty string.
		yh_suozaidi.setText(getLocation(userdetail.getLocation() + ""));
		yh_jiaxiang.setText(getLocation(userdetail.getHometown() + ""));
		// Gender 1 shows the male label and 0 the female label; any other value leaves the text as
		// the layout set it.
		if (userdetail.getGender() == 1) {
			yh_xingbie.setText("男");
		} else if (userdetail.getGender() == 0) {
			yh_xingbie.setText("女");
		}
		yh_shengri.setText(userdetail.getBirthday());
		yh_xingzuo.setText(userdetail.getConstellation());
		yh_boke.setText(userdetail.getRelateBlog());
		yh_qq.setText(userdetail.getQq());
		yh_msn.setText(userdetail.getMsn());
		yh_yuming.setText(userdetail.getPersonUrl());
		yh_jieshao.setText(userdetail.getUserInfo());
		yh_xuexiao.setText(userdetail.getSchoolName());
		yh_xueyuan.setText(userdetail.getSchoolDepartment());
		yh_danwei.setText(userdetail.getCompanyName());
		yh_bumen.setText(userdetail.getCompanyDepartment());

		// R.drawable.feixin is passed as the default image for the avatar view.
		UrlImageViewHelper.setUrlDrawable(yh_tx, userdetail.getAvatarLargeUrl(), R.drawable.feixin);
	}

	/**
	 * Compares the code against each known two-digit value in turn; codes not listed, such as "99"
	 * or "null", fall through and return the empty string, the same as "".
	 */
	public String getLocation(String location) {
		String msg = "";
		if (location.equals("11"))
			msg = "北京";
		else if (location.equals("12"))
			msg = "天津";
		else if (location.equals("13"))
			msg = "河北";
		else if (location.equals("14"))
			msg = "山西";
		else if (location.equals("15"))
			msg = "内蒙古";
		else if (location.equals("21"))
			msg = "辽宁";
		else if (location.equals("22"))
			msg = "吉林";
		else if (location.equals("23"))
			msg = "黑龙江";
		else if (location.equals("31"))
			msg = "上海";
		else if (location.equals("32"))
			msg = "江苏";
		else if (location.equals("33"))
			msg = "浙江";
		else if (location.equals("34"))
			msg = "安徽";
		else if (location.equals("35"))
			msg = "福建";
		else if (location.equals("36"))
			msg = "江西";
		else if (location.equals("37"))
			msg = "山东";
		else if (location.equals("41"))
			msg = "河南";
		else if (location.equals("42"))
			msg = "湖北";
		else if (location.equals("43"))
			msg = "湖南";
		else if (location.equals("44"))
			msg = "广东";
		else if (location.equals("45"))
			msg = "广西";
		else if (location.equals("46"))
			msg = "海南";
		else if (location.equals("50"))
			msg = "重庆";
		else if (location.equals("51"))
			msg = "四川";
		else if (location.equals("52"))
			msg = "贵州";
		else if (location.equals("53"))
			msg = "云南";
		else if (location.equals("54"))
			msg = "西藏";
		else if (location.equals("61"))
			msg = "陕西";
		else if (location.equals("62"))
			msg = "甘肃";
		else if (location.equals("63"))
			msg = "青海";
		else if (location.equals("64"))
			msg = "宁夏";
		else if (location.equals("65"))
			msg = "新疆";
		else if (location.equals("71"))
			msg = "台湾";
		else if (location.equals("81"))
			msg = "香港";
		else if (location.equals("82"))
			msg = "澳门";
		else if (location.equals("91"))
			msg = "国外";
		else if (location.equals("")) {
			msg = "";
		}
		return msg;
	}

	/**
	 * Expects {result:{status:{code}, data:{...}}}, where code 1 means success; a missing or
	 * mistyped key throws, jumps to the catch, and leaves the loading layout visible.
	 */
	public void setData(JSONObject response) {

		try {
			JSONObject resultObj = response.getJSONObject("result");
			JSONObject status = resultObj.getJSONObject("status");
			int result = status.getInt("code");
			if (result == 1) { // 获取成功

				// A data value that is not a JSON object throws ClassCastException, which the
				// catch below also absorbs.
				JSONObject contents = (JSONObject) resultObj.get("data");

				userdetail.setUserId(contents.getInt("userId"));
				userdetail.setGender(contents.getInt("gender"));
				userdetail.setLocation(contents.getString("location"));
				userdetail.setHometown(contents.getString("hometown"));
				userdetail.setUrlChangeCount(contents.getInt("urlChangeCount"));
				userdetail.setNickName(contents.getString("nickName"));
				userdetail.setPersonUrl(contents.getString("personUrl"));
				userdetail.setBirthday(contents.getString("birthday"));
				userdetail.setUserInfo(contents.getString("userInfo"));
				userdetail.setConstellation(contents
						.getString("constellation"));
				userdetail.setQq(contents.getString("qq"));
				userdetail.setMsn(contents.getString("msn"));
				userdetail.setRelateBlog(contents.getString("relateBlog"));
				userdetail.setCompanyName(contents.getString("companyName"));
				userdetail.setCompanyDepartment(contents
						.getString("companyDepartment"));
				userdetail.setSchoolName(contents.getString("schoolName"));
				userdetail.setSchoolDepartment(contents
						.getString("schoolDepartment"));
				userdetail.setAvatarLargeUrl(contents
						.getString("avatarLargeUrl"));
				// The views are filled before the content layout is revealed.
				setData();
				yh_all.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
			// Reached for both a success and a non-1 code, so the spinner goes away either way
			// unless parsing threw.
			loadingLayout.setVisibility(View.GONE);

		} catch (Exception e) {
		}

	}

	/**
	 * Fetches the profile off the UI thread and fills userdetail, without looking at the HTTP
	 * status or the response's status code.
	 */
	class GetUserHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// The connect timeout is 10 seconds and the read timeout is 20 seconds, both in
				// milliseconds.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 请求超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000); // 读取超时
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/users/show.action");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId", userId + ""));
				nameValuePairs.add(new BasicNameValuePair("myUserId", "270827"));
				nameValuePairs.add(new BasicNameValuePair("sourceCode", "16"));
				// The form is encoded as GBK, while the reader below decodes the response with the
				// platform default charset.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(nameValuePairs,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// Unlike setData(JSONObject), this path reads data directly without checking
				// status.code first.
				JSONObject json = new JSONObject(sb.toString());
				JSONObject resultObj = json.getJSONObject("result");
				JSONObject contents = (JSONObject) resultObj.get("data");

				userdetail.setUserId(contents.getInt("userId"));
				userdetail.setGender(contents.getInt("gender"));
				userdetail.setLocation(contents.getString("location"));
				userdetail.setHometown(contents.getString("hometown"));
				userdetail.setUrlChangeCount(contents.getInt("urlChangeCount"));
				userdetail.setNickName(contents.getString("nickName"));
				userdetail.setPersonUrl(contents.getString("personUrl"));
				userdetail.setBirthday(contents.getString("birthday"));
				userdetail.setUserInfo(contents.getString("userInfo"));
				userdetail.setConstellation(contents
						.getString("constellation"));
				userdetail.setQq(contents.getString("qq"));
				userdetail.setMsn(contents.getString("msn"));
				userdetail.setRelateBlog(contents.getString("relateBlog"));
				userdetail.setCompanyName(contents.getString("companyName"));
				userdetail.setCompanyDepartment(contents
						.getString("companyDepartment"));
				userdetail.setSchoolName(contents.getString("schoolName"));
				userdetail.setSchoolDepartment(contents
						.getString("schoolDepartment"));
				userdetail.setAvatarLargeUrl(contents
						.getString("avatarLargeUrl"));

			} catch (Exception e) {
				// Any failure returns null here, and onPostExecute still runs, so setData() shows
				// whatever userdetail holds, possibly the empty object made in onCreate.
				return null;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the UI thread after doInBackground returns, whether or not the fetch succeeded.
		 */
		@Override
		protected void onPostExecute(Void result) {
			setData();
			yh_all.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

}
