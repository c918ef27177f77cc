/*
 * Login screen. If a non-zero userId is already stored, it goes straight to the main screen;
 * otherwise it posts the entered name and password through the app's request queue. On status code
 * 1 it stores userId, login name, password and nickname in the "myself" preferences, which other
 * screens read back. It then opens the main screen and finishes.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	EditText login_et_name, login_et_password;
	Button login_btn_login;
	SharedPreferences share;
	WbApplication wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = this.getSharedPreferences("myself", Context.MODE_PRIVATE);
		// This check must run before setContentView so that a logged-in user never sees the form;
		// the return skips all view setup.
		if (share.getInt("userId", 0) != 0) {
			goMain();
			return;
		}
		setContentView(R.layout.newlogin);
		wb = (WbApplication) getApplicationContext();
		login_et_name = (EditText) findViewById(R.id.login_et_name);
		login_et_password = (EditText) findViewById(R.id.login_et_password);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);
		login_btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String name = login_et_name.getText().toString().trim();
		// The name is trimmed, but the password is sent exactly as typed.
		final String password = login_et_password.getText().toString();
		if (name.length() == 0 || password.length() == 0) {
			Toast.makeText(mContext, "用户名和密码不能为空", 2000).show();
			return;
		}
		// The button is disabled to stop repeat submissions; both listeners enable it again.
		login_btn_login.setEnabled(false);
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				login_btn_login.setEnabled(true);
				try {
					JSONObject result = response.getJSONObject("result");
					if (result.getJSONObject("status").getInt("code") == 1) {
						JSONObject data = result.getJSONObject("data");
						// commit writes synchronously, so the values are in place before the next
						// screen reads them.
						share.edit().putInt("userId", data.getInt("userId")).putString("loginName", name)
								.putString("password", password).putString("nickName", data.getString("nickName"))
								.commit();
						goMain();
						return;
					}
				} catch (Exception e) {
				}
				Toast.makeText(mContext, "登录失败，用户名或密码错误", 2000).show();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				login_btn_login.setEnabled(true);
				Toast.makeText(mContext, "登录失败，请检查网络", 2000).show();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", name);
		map.put("password", password);
		map.put("sourceCode", "16");
		wb.mQueue.add(new JsonObjectRequest(Request.Method.POST, "https://t.people.com.cn/users/login.action", null, responseListener,
				errorListener, map));
		wb.mQueue.start();
	}

	void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen from the back stack.
		finish();
	}
}
