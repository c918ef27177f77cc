/*
 * Shows the signed-in user's favorited posts in a pull-to-refresh list and lets a long press
 * remove one. onCreate, onRefresh and onLoadMore each queue a Volley POST for the favorites list
 * with the userId kept in the "myself" preferences, adding sinceId (top row's contentId) or
 * maxTime (bottom row's postTime) when rows exist. Every successful reply goes through setData,
 * which parses it into Content objects in the shared data1 list and builds or notifies the
 * adapter. The bottom flag, set before a request, tells setData whether to append or insert at the
 * top. Removal runs DeleteScHttp off the main thread and drops the stored row only when the server
 * answers with status code 1.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.NewHomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		DragListView.OnRefreshLoadingMoreListener, AdapterView.OnItemLongClickListener {

	List data;
	
	NewHomeAdapter adapter;
	
	/**
	 * Backing list for the adapter; ListView position p maps to index p - 1 here, so position 1 is
	 * data1.get(0).
	 */
	public List<Content> data1;
	
	DragListView listview;

	ImageView hb_iv_write;

	ImageView back;

	ProgressBar hb_fresh_loading;
	
	LinearLayout loadingLayout;

	/**
	 * Result code of the last removal; reset to 0 before each request so a network or parse
	 * failure reads as not removed.
	 */
	int deleWbStatus;

	int getWbStatus;

	SharedPreferences share;

	/**
	 * Row position of the last long press, kept because the dialog callback and DeleteScHttp read
	 * it after showItem has returned.
	 */
	int position;

	/**
	 * Gates the long-press menu; it starts true.
	 */
	boolean canClick = true;

	/**
	 * Set alongside bottom before each request and cleared in setData; the insert-or-append choice
	 * reads only bottom.
	 */
	boolean top;

	/**
	 * True only while a load-more reply is expected; setData appends when it is set and inserts at
	 * the top otherwise, then clears it.
	 */
	boolean bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home_tab, 1);
		setHeaderBar("我的收藏", null, null);
		mContext = this;
		// Supplies userId for listing and loginName and password for removal.
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		data1 = new ArrayList<Content>();
		// Created after data1 is assigned so it is handed the same list instance that setData
		// later fills.
		new RowReceiver(this, data1, Constants.SC_TX_BRODCAST, Constants.SC_DATU_BRODCAST, Constants.SC_ZFDT_BRODCAST);
		// Views are bound before the request is queued because both listeners touch loadingLayout
		// and setData uses listview.
		findView();
		if (isConnectNet) {
			
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			
			};
	
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/favorites/show.action";
			Map<String, String> map = new HashMap<String, String>();
			// A missing userId is sent as 0.
			map.put("userId", share.getInt("userId", 0)+"");
			map.put("sourceCode", "16");

			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();   
		} else {
			// Offline, the spinner is hidden and the list stays empty; a later pull to refresh
			// checks the connection again.
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, Detail2Activity.class);
		// Rows are offset by one from data1, so position - 1 picks the post; the detail screen is
		// given only its content id.
		intent.putExtra("contentId", data1.get(position - 1).getContentId());
		startActivityForAnima(intent, getParent());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (canClick) {
				showItem(position);
			}
		// Returning true consumes the long press even when the menu is blocked, so onItemClick
		// does not also fire for it.
		return true;
	}

	private void showItem(int position) {
		String[] items = { "取消收藏", "取消" };
		this.position = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only entry 0 acts; choosing the cancel entry just closes the dialog.
						switch (which) {
						case 0:// 删除
							// The spinner shown here is hidden in DeleteScHttp.onPostExecute on
							// both outcomes.
							hb_fresh_loading.setVisibility(View.VISIBLE);
							new DeleteScHttp().execute(new String[] { data1.get(ScActivity.this.position - 1)
											.getContentId()
											+ "" });
							break;
						}
					}
				});
		builder.create().show();
	}

	

	private void findView() {
		listview = (DragListView) findViewById(R.id.ht_list);
		listview.setOnRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
	}

	
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Posts the removal with the stored login name and password as a GBK-encoded form, reads the
	 * whole reply into one string and keeps only result.status.code in deleWbStatus; any exception
	 * leaves it at 0, which onPostExecute reports as failure.
	 */
	class DeleteScHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			deleWbStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/favorites/destroy.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				String userName = share.getString("loginName", "");
				String password = share.getString("password", "");
				params1.add(new BasicNameValuePair("password", password));
				params1.add(new BasicNameValuePair("userName", userName));
				params1.add(new BasicNameValuePair("contentId", params[0]));
				params1.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				deleWbStatus = data.getJSONObject("status").getInt("code");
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
			// Code 1 is the only success value; anything else, including the 0 left by an
			// exception, shows the failure toast.
			if (deleWbStatus == 1) {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "收藏删除成功", 2000).show();
				// Reads the position field as it is when the task finishes and removes
				// data1[position - 1], then redraws.
				data1.remove(position - 1);
				adapter.notifyDataSetChanged();
			} else {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "收藏删除失败", 2000).show();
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

	/**
	 * Pull to refresh: sends the top row's contentId as sinceId and leaves bottom false so setData
	 * puts the reply above the current rows; with an empty list the request matches the first
	 * load.
	 */
	@Override
	public void onRefresh() {
		if (isConnectNet) {
			top = true;
			bottom = false;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
					
				}
			
			};
	
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					// Both the refresh and load-more indicators are ended so neither stays
					// spinning after a failure.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/favorites/show.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", share.getInt("userId", 0)+"");
			if (data1.size() != 0) {
				map.put("sinceId", data1.get(0).getContentId() + "");
			}
			map.put("sourceCode", "16");

			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();                                                                                            
		} else {
			// Offline, only the refresh indicator is closed; data1 is unchanged.
			listview.onRefreshComplete();
		}
	}

	/**
	 * Load more: sends the bottom row's postTime as maxTime and sets bottom so setData appends the
	 * reply after the current rows.
	 */
	@Override
	public void onLoadMore() {
		if (isConnectNet) {
			top = false;
			bottom = true;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			
			};
	
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/favorites/show.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", share.getInt("userId", 0)+"");
			if (data1.size() != 0) {  
				map.put("maxTime", data1.get(data1.size() - 1)
						.getPostTime()
						+ "");
			}
			map.put("sourceCode", "16");

			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			// Offline, the load-more footer is closed without fetching.
			listview.onLoadMoreComplete(false);
		}
	}
	
	/**
	 * Handles every successful reply for the first load, refresh and load more; a status code
	 * other than 1 stops with a toast and leaves data1 untouched.
	 */
	public void setData(JSONObject response) {

		try {
			JSONObject data = response.getJSONObject("result");
			if(data.getJSONObject("status").getInt("code") != 1){
				loadingLayout.setVisibility(View.GONE);
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
				return ;
			}

			
			// If data is not an array the cast throws; the outer catch then shows the failure
			// toast.
			JSONArray contents = (JSONArray) data.get("data");
			Content[] content = new Content[contents.length()];
			// Counts inserted items so a top-inserted batch keeps server order: refreshing [X, Y]
			// with [A, B] inserts A at 0 and B at 1, giving [A, B, X, Y].
			int added = 0;
			for (int i = 0; i < contents.length(); i++) {
				try {
					UserInfo userInfo = new UserInfo();
					UserInfo commentUser = new UserInfo();
					RetweetedStatus retw = new RetweetedStatus();
					JSONObject item = contents.getJSONObject(i);
					// Any field below that is missing or of the wrong type throws JSONException,
					// and the whole element is skipped.
					content[i] = new Content();
					content[i].setContentId(item.getInt("contentId"));
					content[i].setForwardedNum(item.getInt("forwardedNum"));
					content[i].setReplyNum(item.getInt("replyNum"));
					content[i].setFavoriteTime(item.getInt("favoriteTime"));
					content[i].setContentBody(item.getString("contentBody"));
					content[i].setPostTime(item.getLong("postTime"));
					content[i].setSource(item.getString("source"));
					content[i].setSourceLink(item.getString("sourceLink"));
					content[i].setThumbnailPic(item.getString("thumbnailPic"));
					content[i].setMiddlePic(item.getString("middlePic"));
					content[i].setOriginalPic(item.getString("originalPic"));
					content[i].setVideoFlashUrl(item.getString("videoFlashUrl"));
					content[i].setVideoPic(item.getString("videoPic"));

					JSONObject userJb = item.getJSONObject("user");
					userInfo.setUserId(userJb.getInt("userId"));
					userInfo.setGender(userJb.getInt("gender"));
					userInfo.setFollowerNum(userJb.getInt("followerNum"));
					userInfo.setFocusNum(userJb.getInt("focusNum"));
					userInfo.setMsgNum(userJb.getInt("msgNum"));
					userInfo.setFavNum(userJb.getInt("favNum"));
					userInfo.setIsValidate(userJb.getInt("isValidate"));
					userInfo.setIsMyFocus(userJb.getInt("isMyFocus"));
					userInfo.setIsFocusMe(userJb.getInt("isFocusMe"));
					userInfo.setOnlineStatus(userJb.getInt("onlineStatus"));
					userInfo.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
					userInfo.setAllowAllComment(userJb.getInt("allowAllComment"));
					userInfo.setNickName(userJb.getString("nickName"));
					userInfo.setLocation(userJb.getString("location"));
					userInfo.setUserInfo(userJb.getString("userInfo"));
					// The post author's profile image URL is filled from avatarLargeUrl, while the
					// retweeted author's comes from profileImageUrl.
					userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
					userInfo.setPersonUrl(userJb.getString("personUrl"));
					userInfo.setCreatedAt(userJb.getString("createdAt"));
					userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
					content[i].setUserInfo(userInfo);
					// retweetedStatus is optional; without it the Content keeps no
					// RetweetedStatus.
					if (item.has("retweetedStatus")) {
						JSONObject retwJb = item.getJSONObject("retweetedStatus");
						JSONObject commUserJb = retwJb.getJSONObject("user");
						commentUser.setUserId(commUserJb.getInt("userId"));
						commentUser.setGender(commUserJb.getInt("gender"));
						commentUser.setFollowerNum(commUserJb.getInt("followerNum"));
						commentUser.setFocusNum(commUserJb.getInt("focusNum"));
						commentUser.setMsgNum(commUserJb.getInt("msgNum"));
						commentUser.setFavNum(commUserJb.getInt("favNum"));
						commentUser.setIsValidate(commUserJb.getInt("isValidate"));
						commentUser.setIsMyFocus(commUserJb.getInt("isMyFocus"));
						commentUser.setIsFocusMe(commUserJb.getInt("isFocusMe"));
						commentUser.setOnlineStatus(commUserJb.getInt("onlineStatus"));
						commentUser.setAllowAllActMsg(commUserJb.getInt("allowAllActMsg"));
						commentUser.setAllowAllComment(commUserJb.getInt("allowAllComment"));
						commentUser.setNickName(commUserJb.getString("nickName"));
						commentUser.setLocation(commUserJb.getString("location"));
						commentUser.setUserInfo(commUserJb.getString("userInfo"));
						commentUser.setProfileImageUrl(commUserJb.getString("profileImageUrl"));
						commentUser.setPersonUrl(commUserJb.getString("personUrl"));
						commentUser.setCreatedAt(commUserJb.getString("createdAt"));
						commentUser.setAvatarLargeUrl(commUserJb.getString("avatarLargeUrl"));
						retw.setUserInfo(commentUser);
						
						retw.setContentId(retwJb.getInt("contentId"));
						retw.setForwardedNum(retwJb.getInt("forwardedNum"));
						retw.setReplyNum(retwJb.getInt("replyNum"));
						retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
						retw.setContentBody(retwJb.getString("contentBody"));
						retw.setPostTime(retwJb.getLong("postTime"));
						retw.setSource(retwJb.getString("source"));
						retw.setThumbnailPic(retwJb.getString("thumbnailPic"));
						retw.setMiddlePic(retwJb.getString("middlePic"));
						retw.setOriginalPic(retwJb.getString("originalPic"));
						content[i].setRetweetedStatus(retw);
						
					}

					// Loading more appends; refreshing puts the newest items at the top
					if (bottom) {
						data1.add(content[i]);
					} else {
						data1.add(added++, content[i]);
					}
				} catch (JSONException e) {

				}
			}
			// Cleared so the next request sets its own direction before its reply arrives.
			top = false;
			bottom = false;
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			// The adapter is built on the first successful reply with the action strings for its
			// row taps; later replies only notify it after changing data1.
			if (adapter == null) {
				adapter = new NewHomeAdapter(mContext, data1,
						"com.dordazo.weibo.intent.action.sc.touxiang","com.dordazo.weibo.intent.action.sc.nickName","com.dordazo.weibo.intent.action.sc.keyWords",
						"com.dordazo.weibo.intent.action.sc.datu","com.dordazo.weibo.intent.action.sc.zfdt");
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listview.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			loadingLayout.setVisibility(View.GONE);
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
	}
}
