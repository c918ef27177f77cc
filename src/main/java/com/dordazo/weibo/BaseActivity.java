/*
 * Base screen for the app's activities. It records at creation whether a network is connected,
 * builds the shared header layout, launches and closes screens with slide animations, and posts
 * forms to the server. Receivers added through register are tracked so that onDestroy can
 * unregister them. postForm builds a GBK form that always carries the stored login name and
 * password. It sends the form through post on the calling thread and reduces the reply to its
 * status code, so callers run it from a background task.
 */
package com.dordazo.weibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.dordazo.weibo.view.BaseLayout;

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

public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;
	protected boolean isConnectNet;
	protected WbApplication mApp;
	private BaseLayout baseLayout;
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// This is a snapshot taken once, so isConnectNet does not follow later connectivity
		// changes. A null active network counts as offline.
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		isConnectNet = info != null && info.isConnected();
	}

	/** 接收这些广播 (null 的略过), 界面销毁时注销 */
	public void register(BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			if (action != null) {
				filter.addAction(action);
			}
		}
		// If every action is null, the filter has no actions: it is still registered but matches
		// nothing.
		registerReceiver(receiver, filter);
		// The receiver is remembered here so that onDestroy can unregister it together with the
		// activity.
		receivers.add(receiver);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so every receiver added through register is released with
		// the activity.
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	public void setView(int layout, int type) {
		// type is handed to BaseLayout unchanged. The back view is wired only when the layout has
		// one, and a click on it reaches onClick, which calls exit.
		baseLayout = new BaseLayout(this, layout, type);
		setContentView(baseLayout);
		if (baseLayout.back != null) {
			baseLayout.back.setOnClickListener(this);
		}
	}

	public void setHeaderBar(String title, String rightViewType, String rightBtnText) {
		// setView must run first, because baseLayout is only created there.
		baseLayout.setTitleAndButton(title, rightViewType, rightBtnText);
	}

	public void startActivityForAnima(Intent intent) {
		startActivityForAnima(intent, null);
	}

	public void startActivityForAnima(Intent intent, Activity parent) {
		// With a null parent this activity starts the screen; otherwise the parent starts it and
		// plays the slide-left transition.
		Activity activity = parent == null ? this : parent;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void startActivityForResultAndAnima(Intent intent, int requestCode, Activity parent) {
		Activity activity = parent == null ? this : parent;
		// The result comes back to this activity even when a parent is given; the parent only
		// plays the transition.
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void showPic(Intent intent) {
		// Uses request code 1, and the picture screen slides in from the bottom.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	public void exit() {
		finish();
		// Closing slides to the right, the reverse of the slide-left used when screens open.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			exit();
		}
	}

	/** 用 HttpClient 提交, 答回服务器的 result */
	public JSONObject post(String url, HttpEntity entity) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		// The connect timeout is 10 seconds and the read timeout is 20 seconds; both values are in
		// milliseconds.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setEntity(entity);
		HttpResponse response = httpclient.execute(httpRequest);
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		StringBuffer sb = new StringBuffer();
		String line = null;
		// Lines are joined with no separator, which does not affect JSON parsing.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		// Throws on any network, read or JSON failure, including a reply that has no result
		// object.
		return new JSONObject(sb.toString()).getJSONObject("result");
	}

	/** 带上登录名和密码以 GBK 表单提交 (名, 值, 名, 值...), 答回 result.status.code, 失败时 0 */
	public int postForm(String url, String... nameValues) {
		SharedPreferences share = getSharedPreferences("myself", MODE_PRIVATE);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The credentials come from the "myself" preferences written at login, with empty strings
		// when they are absent.
		pairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
		pairs.add(new BasicNameValuePair("password", share.getString("password", "")));
		// nameValues must come in name/value pairs: ("gwUserId", "5", "content", "hi") adds two
		// fields.
		for (int i = 0; i < nameValues.length; i += 2) {
			pairs.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		pairs.add(new BasicNameValuePair("sourceCode", "16"));
		try {
			// Any failure, network or parse, is reported as 0, so callers can only tell 1 apart
			// from everything else.
			return post(url, new UrlEncodedFormEntity(pairs, "GBK")).getJSONObject("status").getInt("code");
		} catch (Exception e) {
			return 0;
		}
	}
}
