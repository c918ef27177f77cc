/*
 * Shows the list of users tied to the stored account. onCreate reads the account's user id from
 * the "myself" preferences, sets up the header and list views, then starts GZHttp. GZHttp posts
 * that id to the server on a background thread, parses the JSON reply into UserInfo objects and
 * appends them to data1. onPostExecute then binds data1 to a FansAdapter and hides the loading
 * layout. data1 must exist before the task starts, because the task only appends to it.
 */
package com.dordazo.weibo.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.bean.UserInfo;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanzActivity extends BaseActivity implements AdapterView.OnItemClickListener{
ListView listview;
SharedPreferences share;
LinearLayout fans_loadingLayout;
/**
 * Filled by GZHttp.doInBackground off the main thread and read in onPostExecute. AsyncTask runs
 * onPostExecute only after the background work has finished, so the two uses never overlap.
 */
List<UserInfo> data1;
ImageView back;
ImageView hb_iv_write;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fans, 1);
		setHeaderBar("关注", "button", "分组管理");
		
		share=this.getSharedPreferences("myself", MODE_PRIVATE);
		listview=(ListView)findViewById(R.id.fans_list);
		fans_loadingLayout=(LinearLayout)findViewById(R.id.fans_loadingLayout);
		hb_iv_write=(ImageView)findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back=(ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		data1=new ArrayList<UserInfo>();
		// data1 is recreated just above, so each onCreate starts the task with an empty list.
		new GZHttp().execute();
		
		}
	/**
	 * Does the network and JSON work in doInBackground and the list update in onPostExecute;
	 * nothing is passed in through execute.
	 */
	class GZHttp extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... arg0) {
			// Stays null unless the whole request and parse succeed, which the null check below
			// relies on.
			JSONArray contents = null;
			try {
	        HttpClient  httpclient = new DefaultHttpClient();    // HttpClient 接口
	        httpclient.getParams().setParameter(
	                CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
	        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
	                20000);
	        HttpPost httpRequest = new HttpPost(
	        		"http://t.people.com.cn/friendships/friends.action");
	        List<NameValuePair> params11 = new ArrayList<NameValuePair>();
	        // Both fields send the same stored id. If no id was stored, getInt returns the default
	        // 0 and "0" is sent.
	        params11.add(new BasicNameValuePair("userId",share.getInt("userId", 0)+""));
	        params11.add(new BasicNameValuePair("myUserId",share.getInt("userId", 0)+""));

	        UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params11,HTTP.UTF_8);
	        httpRequest.setEntity(ientity);
	        HttpResponse response = httpclient.execute(httpRequest);
	        HttpEntity entity = response.getEntity();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(
	                entity.getContent()));
	        StringBuffer sb = new StringBuffer();
	        String line = "";
	        while ((line = reader.readLine()) != null) {
	            // Lines are joined without separators, which keeps the JSON valid because newlines
	            // in JSON are only whitespace.
	            sb.append(line);}
	        reader.close();
	        JSONObject result = new JSONObject(sb.toString());
	       
	            // Expects a reply shaped like {"result":{"data":[...]}}. Any other shape throws,
	            // and the catch leaves contents null.
	            JSONObject data = result.getJSONObject("result");
	            contents = (JSONArray) data.get("data");
	            } catch (Exception e) {  }
			// request or parsing failed: nothing to show
			if (contents == null) {
				return null;
			}
			UserInfo userInfo[]=new UserInfo[contents.length()];
		    for(int i=0;i<contents.length();i++){
		    	// Each element has its own try, and a missing or mistyped key throws before
		    	// data1.add. That user is skipped while the rest still load: if element 2 of 5
		    	// lacks "favNum", four users are shown.
		    	try {
					userInfo[i]=new UserInfo();
					JSONObject jsonObj=contents.getJSONObject(i);
					userInfo[i].setUserId(jsonObj.getInt("userId"));
					userInfo[i].setGender(jsonObj.getInt("gender"));
					userInfo[i].setFollowerNum(jsonObj.getInt("followerNum"));
					userInfo[i].setFocusNum(jsonObj.getInt("focusNum"));
					userInfo[i].setMsgNum(jsonObj.getInt("msgNum"));
					userInfo[i].setFavNum(jsonObj.getInt("favNum"));
					userInfo[i].setIsMyFocus(jsonObj.getInt("isMyFocus"));
					userInfo[i].setIsFocusMe(jsonObj.getInt("isFocusMe"));
					userInfo[i].setOnlineStatus(jsonObj.getInt("onlineStatus"));
					userInfo[i].setAllowAllActMsg(jsonObj.getInt("allowAllActMsg"));
					userInfo[i].setAllowAllComment(jsonObj.getInt("allowAllComment"));
					userInfo[i].setNickName(jsonObj.getString("nickName"));
					userInfo[i].setLocation(jsonObj.getString("location"));
					userInfo[i].setUserInfo(jsonObj.getString("userInfo"));
					userInfo[i].setProfileImageUrl(jsonObj.getString("profileImageUrl"));
					userInfo[i].setPersonUrl(jsonObj.getString("personUrl"));
					userInfo[i].setCreatedAt(jsonObj.getString("createdAt"));
					userInfo[i].setAvatarLargeUrl(jsonObj.getString("avatarLargeUrl"));
					data1.add(userInfo[i]);
					Log.i("12",userInfo[i].getNickName());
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
			// Runs on the main thread after doInBackground. If the request failed, data1 is empty,
			// so an empty list is shown and the loading layout is still hidden.
			FansAdapter adapter=new FansAdapter(MyGuanzActivity.this,data1);
			listview.setAdapter(adapter);
			fans_loadingLayout.setVisibility(View.GONE);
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
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	

		
	}
	
}
