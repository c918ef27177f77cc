/*
 * Shows a private-message conversation with one user. On creation it loads the message history
 * from the server in the background and lists it. Each send posts the typed text and at once
 * appends it to the list without waiting for the server. Both background tasks send a form-encoded
 * POST with the partner's userId and the stored login name and password passed through
 * PeopleTCoderUtil.encrypt, then parse the whole reply as JSON. The list data1 is shared: the load
 * task puts fetched history in front of it, sends add to its end, and the adapter is rebuilt or
 * notified to match.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.ChatMsgViewAdapter;
import com.dordazo.weibo.bean.ChatMsgEntity;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.utils.PeopleTCoderUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendsxActivity extends BaseActivity implements View.OnClickListener {
	ImageView hb_iv_write;
	ImageView back;
	String myImaUrl = null;
	/**
	 * Conversation partner's id from the intent; it is 0 when the extra is absent, and both
	 * requests send it as the userId form field.
	 */
	int userId;
	String nickName;
	SharedPreferences share;
	private TextView mFriendName;
	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private ChatMsgViewAdapter mAdapter;
	private List<ChatMsgEntity> data1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.chat, 1);

		Intent intent = getIntent();

		nickName = intent.getStringExtra("nickName");
		userId = intent.getIntExtra("userId", 0);
		// The "myself" preferences supply the loginName and password that both background tasks
		// read and encrypt.
		share = getSharedPreferences("myself", MODE_PRIVATE);

		setHeaderBar(nickName, null, null);

		data1 = new ArrayList<ChatMsgEntity>();

		findView();
	
		// Runs after findView so that mListView is already bound when onPostExecute fills it.
		new ChatGetHttp().execute();

	}

	public void findView() {

		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.chat_send);
		mBtnSend.setOnClickListener(this);
		if (mFriendName != null) {
			mFriendName.setText(nickName);
		}
		mEditTextContent = (EditText) findViewById(R.id.chat_editmessage);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send:
			send();
			break;
		}
	}

	/**
	 * Empty text returns before any request is made. Otherwise the message is posted and echoed
	 * locally right away, so it stays in the list even if the server later reports failure.
	 */
	private void send() {
		String contString = mEditTextContent.getText().toString();
		if (contString.length() == 0) return;
		new ChatSendHttp().execute(contString);
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			// msgType false marks the entry as the user's own message, matching how the history
			// load tags messages not sent by the partner.
			entity.setMsgType(false);
			entity.setImgUrl(myImaUrl);
			entity.setMessage(mEditTextContent.getText().toString());
			entity.setDate(new Date().getTime());
			data1.add(entity);

			// With more than one entry, this relies on mAdapter having been created by the history
			// load or by an earlier send; the first entry creates the adapter and attaches it.
			if (data1.size() > 1) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ChatMsgViewAdapter(mContext, data1);
				mListView.setAdapter(mAdapter);

			}
			mEditTextContent.setText("");
			// Scrolls to the last row so the just-added message is visible.
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	/**
	 * Parses the history off the UI thread into rows, which onPostExecute then merges into data1
	 * on the UI thread.
	 */
	class ChatGetHttp extends AsyncTask<String, Void, Void> {
		List<ChatMsgEntity> rows = new ArrayList<ChatMsgEntity>();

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
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(
						"https://microblog.example/private/usertimeline.action");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId", userId
						+ ""));

				// The same key encrypts both the login name and the password, and ChatSendHttp
				// encodes them the same way.
				PeopleTCoderUtil T = new PeopleTCoderUtil();

				String userName = T.encrypt(
						share.getString("loginName", ""), "ENCRYPT_KEY_PLACEHOLDER");
				String password = T.encrypt(
						share.getString("password", ""), "ENCRYPT_KEY_PLACEHOLDER");
				nameValuePairs.add(new BasicNameValuePair("userName", userName));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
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

				// The reply is expected to look like {"result":{"data":{...}}}; any missing key
				// throws and ends in the outer catch.
				JSONObject result = new JSONObject(sb.toString());
				// 获取返回结果
				JSONObject data = result.getJSONObject("result").getJSONObject(
						"data");

				// an empty conversation comes back as "[]"
				if (!data.toString().equals("[]")) {
					// Every user entry is parsed in full, but only the last entry is used below,
					// as the partner whose messages are told apart from the user's own.
					JSONArray userInfo = data.getJSONArray("user");
					UserInfo[] userinfo = new UserInfo[userInfo
							.length()];
					for (int i = 0; i < userInfo.length(); i++) {
						JSONObject item = userInfo.getJSONObject(i);
						userinfo[i] = new UserInfo();

						userinfo[i].setUserId(item.getInt("userId"));
						userinfo[i].setGender(item.getInt("gender"));
						userinfo[i].setFollowerNum(item.getInt("followerNum"));
						userinfo[i].setFocusNum(item.getInt("focusNum"));
						userinfo[i].setMsgNum(item.getInt("msgNum"));
						userinfo[i].setFavNum(item.getInt("favNum"));
						userinfo[i].setIsValidate(item.getInt("isValidate"));
						userinfo[i].setIsMyFocus(item.getInt("isMyFocus"));
						userinfo[i].setIsFocusMe(item.getInt("isFocusMe"));
						userinfo[i]
								.setOnlineStatus(item.getInt("onlineStatus"));
						userinfo[i].setAllowAllActMsg(item
								.getInt("allowAllActMsg"));
						userinfo[i].setAllowAllComment(item
								.getInt("allowAllComment"));
						userinfo[i].setNickName(item.getString("nickName"));
						userinfo[i].setLocation(item.getString("location"));
						userinfo[i].setUserInfo(item.getString("userInfo"));
						userinfo[i].setProfileImageUrl(item
								.getString("profileImageUrl"));
						userinfo[i].setPersonUrl(item.getString("personUrl"));
						userinfo[i].setCreatedAt(item.getString("createdAt"));
						userinfo[i].setAvatarLargeUrl(item
								.getString("avatarLargeUrl"));

					}

					JSONArray contents = (JSONArray) data
							.get("privatemsg");

					// privateMsg mirrors the JSON array index by index; rows receives only the
					// entries that parsed without error.
					ChatMsgEntity[] privateMsg = new ChatMsgEntity[contents.length()];

					for (int i = 0; i < contents.length(); i++) {

						// A JSONException in one message skips only that message, so the others
						// are still listed.
						try {
							privateMsg[i] = new ChatMsgEntity();
							JSONObject item = contents.getJSONObject(i);

							privateMsg[i].setDate(item.getLong("posttime"));
							privateMsg[i].setMessage(item
									.getString("contentBody"));
							// For example, if the last user entry has userId 42, a message with
							// sendUserId 42 gets msgType true and that user's profile image; any
							// other sender is treated as the user's own message.
							if (item.getInt("sendUserId") == userinfo[userinfo.length - 1]
									.getUserId()) {
								privateMsg[i].setMsgType(true);
								privateMsg[i].setImgUrl(userinfo[userinfo.length - 1]
										.getProfileImageUrl());
							} else {
								privateMsg[i].setMsgType(false);
								privateMsg[i].setImgUrl(myImaUrl);
							}

							rows.add(privateMsg[i]);
						} catch (JSONException e1) {
						}

					}
				}
			} 
			catch (Exception e) {
			}

			// After a network or parse failure, rows keeps whatever was added before the
			// exception, which may be nothing.
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			findViewById(R.id.fans_loadingLayout).setVisibility(View.GONE);
			// The fetched order is reversed before insertion at index 0, so server order [c, b, a]
			// becomes [a, b, c], ahead of any messages sent while loading.
			Collections.reverse(rows);
			data1.addAll(0, rows);
			// The adapter is created only when there is something to show; an empty history leaves
			// the list without an adapter until the first send.
			if (data1.size() != 0) {
				mAdapter = new ChatMsgViewAdapter(mContext, data1);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		}
	}

	/**
	 * Returns the server's status code, or 0 when the request or parsing fails.
	 */
	class ChatSendHttp extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(String... params) {

			int code = 0;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Connect timeout is 10 s and read timeout 20 s; the history request sets neither
				// and uses the client defaults.
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://microblog.example/private/create.action");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId", userId
						+ ""));

				PeopleTCoderUtil T = new PeopleTCoderUtil();

				String userName = T.encrypt(
						share.getString("loginName", ""), "ENCRYPT_KEY_PLACEHOLDER");
				String password = T.encrypt(
						share.getString("password", ""), "ENCRYPT_KEY_PLACEHOLDER");
				nameValuePairs.add(new BasicNameValuePair("userName", userName));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				// params[0] is the text that send() passed to execute.
				nameValuePairs.add(new BasicNameValuePair("msgContent", params[0]));

				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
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
				JSONObject data = result.getJSONObject("result").getJSONObject(
						"status");
				code = data.getInt("code");

			} catch (Exception e) {
			}

			return code;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only code 1 counts as success; in either case the locally echoed message remains in
			// the list.
			if (result == 1) {
				Toast.makeText(mContext, "发送成功", 1000).show();
			} else {
				Toast.makeText(mContext, "发送失败", 1000).show();
			}

		}
	}

}
