/*
 * Shows the users returned by a user search. onCreate starts SPHttp and then attaches a
 * FansAdapter over the still-empty data1. The task posts a fixed keyword and userId, parses each
 * returned user into a UserInfo in its own found list on the background thread, and onPostExecute
 * copies them into data1, hides the loading layout and tells the adapter to redraw. Because
 * onPostExecute runs on the main thread only after onCreate has returned, the adapter is already
 * attached when the task reads it.
 */
package com.dordazo.weibo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.bean.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeaPerReActivity extends BaseActivity {
  /**
   * The adapter's list; it is changed only on the main thread, in onPostExecute.
   */
  List<UserInfo>  data1;
  ListView listview;
  LinearLayout pr_loadingLayout;
  
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setView(R.layout.person_result, 1);
      setHeaderBar("搜索结果", "imageView", null);
      listview =(ListView)findViewById(R.id.pr_list);
      data1=new ArrayList<UserInfo>();
      pr_loadingLayout=(LinearLayout)findViewById(R.id.pr_loadingLayout);
      new SPHttp().execute();
      FansAdapter adapter=new FansAdapter(this, data1);
      listview.setAdapter(adapter);
      
    }
    
		class SPHttp extends AsyncTask<String, Void, Void> {
			/**
			 * Collects parsed users off the main thread so data1 is not modified while the list
			 * may be drawing from it.
			 */
			List<UserInfo> found = new ArrayList<UserInfo>();
			@Override
			protected Void doInBackground(String... params) {
				JSONArray contents = null;
				try {
					HttpClient httpclient = new DefaultHttpClient();
					 // Connecting gives up after 10 s and reading after 20 s without data, so an
					 // unresponsive server still lets the task finish.
					 httpclient.getParams().setParameter(
							 CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					 httpclient.getParams().setParameter(
							 CoreConnectionPNames.SO_TIMEOUT, 20000);
					HttpPost httpRequest = new HttpPost(
							"http://t.people.com.cn/search/searchusers.action");
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					// The keyword is percent-encoded in GBK here, and the form entity then encodes
					// the whole body as UTF-8.
					params1.add(new BasicNameValuePair("keyWords", URLEncoder.encode(
							"dordazo", "GBK").trim()));
					params1.add(new BasicNameValuePair("userId", "270827"));
					params1.add(new BasicNameValuePair("sourceCode",
							"16"));
					UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,
							"UTF-8");
					httpRequest.setEntity(ientity);
					HttpResponse response = httpclient.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							entity.getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					JSONObject result = new JSONObject(sb.toString());
					JSONObject data = result.getJSONObject("result");
					contents = (JSONArray) data.get("data");
				} catch (Exception e) {
				}
				// Any request or parse failure leaves contents null; the task returns early and
				// onPostExecute still hides the loading layout, leaving an empty list.
				if (contents == null) {
					return null;
				}
				UserInfo[] userInfo = new UserInfo[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					try {
						userInfo[i] = new UserInfo();
						JSONObject item = contents.getJSONObject(i);
						userInfo[i].setUserId(item.getInt("userId"));
						userInfo[i].setGender(item.getInt("gender"));
						userInfo[i].setFollowerNum(item.getInt("followerNum"));
						userInfo[i].setFocusNum(item.getInt("focusNum"));
						userInfo[i].setMsgNum(item.getInt("msgNum"));
						userInfo[i].setFavNum(item.getInt("favNum"));
						userInfo[i].setIsValidate(item.getInt("isValidate"));
						userInfo[i].setIsMyFocus(item.getInt("isMyFocus"));
						userInfo[i].setIsFocusMe(item.getInt("isFocusMe"));
						userInfo[i].setOnlineStatus(item.getInt("onlineStatus"));
						userInfo[i].setAllowAllActMsg(item.getInt("allowAllActMsg"));
						userInfo[i].setAllowAllComment(item.getInt("allowAllComment"));
						userInfo[i].setNickName(item.getString("nickName"));
						userInfo[i].setLocation(item.getString("location"));
						userInfo[i].setUserInfo(item.getString("userInfo"));
						userInfo[i].setProfileImageUrl(item.getString("avatarLargeUrl"));
						Log.i("url", item.getString("avatarLargeUrl"));
						userInfo[i].setPersonUrl(item.getString("personUrl"));
						userInfo[i].setCreatedAt(item.getString("createdAt"));
						userInfo[i].setAvatarLargeUrl(item.getString("avatarLargeUrl"));
						
						// Only users whose fields all parsed are added; a JSONException skips just
						// that one user.
						found.add(userInfo[i]);
					} catch (JSONException e) {
						
					}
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
				pr_loadingLayout.setVisibility(View.GONE);
				// Merging happens here rather than in doInBackground because this runs on the main
				// thread, where the adapter reads data1.
				data1.addAll(found);
				((FansAdapter) listview.getAdapter()).notifyDataSetChanged();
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
