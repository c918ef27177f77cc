/*
 * Shows a pull-to-load list of hot forwarded posts fetched by POST requests placed on the Volley
 * queue held by WbApplication. onCreate sends the first request and onLoadMore sends the next
 * page, and both pass their responses to setData. setData parses the JSON into Content objects,
 * stores them in data1 and either builds a NewHomeAdapter over that list or tells the existing one
 * to redraw. The bottom flag, set by onLoadMore, decides whether parsed items are appended or
 * placed at the front. Every failure path hides the loading view, ends the list's refresh and
 * load-more states and shows a toast.
 */
package com.dordazo.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门转发
 * 
 */
public class RmzfActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DragListView.OnRefreshLoadingMoreListener {

	ImageView back;
	SharedPreferences share;
	DragListView listview;
	NewHomeAdapter adapter;
	LinearLayout loadingLayout;
	/**
	 * page holds the last page requested. The first request sends no page value, onLoadMore raises
	 * page before sending it, and a failed load-more lowers it again.
	 */
	int page = 1, getWbStatus;
	List data;
	/**
	 * setData changes this list in place, so the adapter built over it sees new items once it is
	 * notified. onItemClick also reads from it.
	 */
	List<Content> data1;// 实际数据
	ImageView hb_iv_write;
	/**
	 * bottom is true only while a load-more request is pending, and setData clears it after each
	 * successful parse.
	 */
	boolean top, bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home_tab, 1);
		share = getSharedPreferences("myself", MODE_PRIVATE);
		setHeaderBar("热门转发", null, null);
		data1 = new ArrayList<Content>();
		mContext = this;
		findView();
		// isConnectNet comes from BaseActivity. When it is false, no request is made and only the
		// loading view is hidden.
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

			String url = "http://t.people.com.cn/statuses/hot.action";
			Map<String, String> map = new HashMap<String, String>();
			// If no userId is stored in the "myself" preferences, the value sent is "0".
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("type", "1");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener, errorListener,
						map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The queue is started after each add so the request is dispatched. Volley's
			// RequestQueue.start stops any running dispatchers before starting new ones.
			wb.mQueue.start();
		} else {// 没有网络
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
	public void onRefresh() {
		if (isConnectNet) {
			bottom = false;
		}
		listview.onRefreshComplete();
	}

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
					// This undoes the ++page below, so the next load-more asks for the same page
					// again. For example, page 1 goes to 2 for the request, the request fails,
					// page returns to 1, and the next attempt requests 2 again.
					page--;
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();

			String url = "http://t.people.com.cn/statuses/hot.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("type", "1");
			// The pre-increment means the first load-more sends page=2, because the request made
			// in onCreate stands for page 1.
			map.put("page", ++page + "");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener, errorListener,
						map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			// When offline, the load-more state ends at once so the list footer does not stay
			// busy.
			listview.onLoadMoreComplete(false);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, Detail2Activity.class);
		// List positions are one ahead of data1 indices, so row position 1 opens data1.get(0).
		intent.putExtra("contentId", data1.get(position - 1).getContentId());
		startActivityForAnima(intent, getParent());
	}

	/**
	 * 初始化组件的方法
	 */
	private void findView() {
		listview = (DragListView) findViewById(R.id.ht_list);
		listview.setOnRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Expects result.status.code == 1 for success, with the items in result.data as an array. Any
	 * other code goes to the failure branch.
	 */
	public void setData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {
				JSONArray contents = (JSONArray) data.get("data");
				// The array is sized for every item. A JSONException on one item is caught inside
				// the loop, so that item is dropped and parsing continues with the next.
				Content[] content = new Content[contents.length()];
				int added = 0;
				for (int i = 0; i < contents.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retweetedStatus = new RetweetedStatus();
						JSONObject item = contents.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(item.getInt("contentId"));
						content[i]
								.setForwardedNum(item.getInt("forwardedNum"));
						content[i].setReplyNum(item.getInt("replyNum"));
						content[i]
								.setFavoriteTime(item.getInt("favoriteTime"));
						content[i].setContentBody(item.getString("contentBody"));
						content[i].setPostTime(item.getLong("postTime"));
						content[i].setSource(item.getString("source"));
						content[i].setSourceLink(item.getString("sourceLink"));
						content[i].setThumbnailPic(item
								.getString("thumbnailPic"));
						content[i].setMiddlePic(item.getString("middlePic"));
						content[i].setOriginalPic(item.getString("originalPic"));
						content[i].setVideoFlashUrl(item
								.getString("videoFlashUrl"));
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
						userInfo.setAllowAllActMsg(userJb
								.getInt("allowAllActMsg"));
						userInfo.setAllowAllComment(userJb
								.getInt("allowAllComment"));

						userInfo.setNickName(userJb.getString("nickName"));
						userInfo.setLocation(userJb.getString("location"));
						userInfo.setUserInfo(userJb.getString("userInfo"));
						// Both the profile image and the large avatar are read from the same
						// avatarLargeUrl key.
						userInfo.setProfileImageUrl(userJb
								.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						content[i].setUserInfo(userInfo);
						// Load-more results are appended. Otherwise, added inserts each item at
						// the front while keeping the server's order. For example, with [X]
						// already present, A goes to index 0 to give [A, X], then B goes to index
						// 1 to give [A, B, X].
						if (bottom) {
							data1.add(content[i]);
						} else {
							data1.add(added++, content[i]);
						}
					} catch (JSONException e) {
					}
				}
				top = false;
				bottom = false;
				// Both list states are ended whichever action started the request, so neither
				// indicator is left running.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				// The adapter is created on the first successful response only, together with its
				// five action strings. Later responses just notify it, because it already wraps
				// data1.
				if (adapter == null) {
					adapter = new NewHomeAdapter(mContext, data1,
							"com.dordazo.weibo.intent.action.rmzf.touxiang",
							"com.dordazo.weibo.intent.action.rmzf.nickName",
							"com.dordazo.weibo.intent.action.rmzf.keyWords",
							"com.dordazo.weibo.intent.action.rmzf.datu",
							"com.dordazo.weibo.intent.action.rmzf.zfdt");
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				listview.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
		} catch (Exception ex) {
			loadingLayout.setVisibility(View.GONE);
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
	}

	/**
	 * Redraws the list when a text-size broadcast arrives, so the rows pick up the new size
	 * through the adapter.
	 */
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("com.dordazo.weibo.change.textsize")){
				// The size defaults to 18 if the broadcast carries no textSize extra.
				int sl=intent.getIntExtra("textSize", 18);
				adapter.notifyDataSetChanged();
				}
			
		}
	};
}
