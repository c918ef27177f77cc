/*
 * Shows a public timeline in a pull-to-refresh list and opens a post's detail screen when a row is
 * tapped. onCreate posts the first request to the application's shared Volley queue, and
 * onLoadMore requests the next page. Both pass the JSON response to setData, which parses each
 * item into a Content with its author and optional retweeted post and adds it to data1. The bottom
 * flag, set by onLoadMore, decides whether new items go to the end of data1 or to the front. The
 * adapter is built on the first successful response and only notified after that, and onRefresh
 * sends no request.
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

public class SuiBiankkActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DragListView.OnRefreshLoadingMoreListener {

	ImageView hb_iv_write;
	ImageView back;
	DragListView listview;
	/**
	 * bottom is true while a load-more response is pending, which makes setData append. Any other
	 * response is inserted at the front.
	 */
	boolean bottom, top;
	/**
	 * Backing list shared with the adapter. Row clicks index into it, so its order must match what
	 * the list shows.
	 */
	public List<Content> data1;
	NewHomeAdapter adapter;
	LinearLayout loadingLayout;
	List data;
	int getWbStatus;
	SharedPreferences share;
	/**
	 * Last page requested. onLoadMore increments it before sending and decrements it on a network
	 * error, so a failed page is asked for again next time.
	 */
	int page = 1;
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For the text-size action, asks the adapter to redraw the current rows without
			// fetching anything.
			if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home_tab, 1);
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		setHeaderBar("随便看看", null, null);
		mContext = this;
		data1 = new ArrayList<Content>();
		findView();
		// isConnectNet comes from BaseActivity. Offline, no request is sent and only the loading
		// spinner is hidden.
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				public void onResponse(final JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.microblog.example/statuses/publictimeline.action";
			Map<String, String> map = new HashMap<String, String>();
			// userId defaults to 0 when none is stored. Unlike onLoadMore, no page parameter is
			// sent here.
			map.put("userId", share.getInt("userId", 0) + "");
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
		// Subtracts one from the clicked position to index data1, so position 1 maps to data1[0].
		intent.putExtra("contentId", data1.get(position - 1).getContentId());
		startActivityForAnima(intent, getParent());
	}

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
	 * 下拉操作
	 */
	@Override
	public void onRefresh() {
		// Pull-down only clears bottom and closes the refresh indicator; no new data is fetched.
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
				public void onResponse(final JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					// Rolls back the increment made when the page parameter was built. For
					// example, a failed request for page 3 leaves page at 2, so the next load-more
					// asks for 3 again.
					page--;
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.microblog.example/statuses/publictimeline.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("sourceCode", "16");
			// Pre-increment. page starts at 1 for the initial request, so the first load-more
			// sends page 2.
			map.put("page", ++page + "");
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
			// Offline, only the load-more indicator is closed and page is not changed.
			listview.onLoadMoreComplete(false);
		}
	}

	/**
	 * Parses a response of the form {result:{status:{code},data:[...]}} and merges its items into
	 * data1. A code other than 1, or any exception outside the per-item catch, hides the spinner,
	 * ends both list indicators and shows a failure toast.
	 */
	public void setData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {
				JSONArray contents;
				contents = (JSONArray) data.get("data");

				// Sized to the response. Slots for items that fail to parse are never added to
				// data1.
				Content[] content = new Content[contents.length()];
				// Insert position for the front case. It counts up so a batch keeps server order
				// ahead of the existing items: A, B added to [X] give [A, B, X].
				int added = 0;
				for (int i = 0; i < contents.length(); i++) {

					// Per-item catch: an item missing any required key is skipped, and the rest of
					// the batch is still processed. The item is added only at the end, so a partly
					// built one is never added.
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();

						JSONObject item = contents.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(item.getInt("contentId"));
						content[i].setForwardedNum(item
								.getInt("forwardedNum"));
						content[i].setReplyNum(item.getInt("replyNum"));
						content[i]
								.setFavoriteTime(item.getInt("favoriteTime"));
						content[i].setContentBody(item
								.getString("contentBody"));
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

						// Every user field is read with a strict getter, so a missing one drops
						// the whole item.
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
						// The author's profile image URL is filled from avatarLargeUrl here, while
						// the retweet author below uses profileImageUrl.
						userInfo.setProfileImageUrl(userJb
								.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						content[i].setUserInfo(userInfo);

						// retweetedStatus is optional. When it is present, its nested user and
						// fields are all required, and a missing one drops the item through the
						// catch below.
						if (item.has("retweetedStatus")) {
							JSONObject retwJb = item
									.getJSONObject("retweetedStatus");

							JSONObject commUserJb = retwJb
									.getJSONObject("user");

							commentUser.setUserId(commUserJb.getInt("userId"));
							commentUser.setGender(commUserJb.getInt("gender"));
							commentUser.setFollowerNum(commUserJb
									.getInt("followerNum"));
							commentUser
									.setFocusNum(commUserJb.getInt("focusNum"));
							commentUser.setMsgNum(commUserJb.getInt("msgNum"));
							commentUser.setFavNum(commUserJb.getInt("favNum"));
							commentUser.setIsValidate(commUserJb
									.getInt("isValidate"));
							commentUser.setIsMyFocus(commUserJb
									.getInt("isMyFocus"));
							commentUser.setIsFocusMe(commUserJb
									.getInt("isFocusMe"));
							commentUser.setOnlineStatus(commUserJb
									.getInt("onlineStatus"));
							commentUser.setAllowAllActMsg(commUserJb
									.getInt("allowAllActMsg"));
							commentUser.setAllowAllComment(commUserJb
									.getInt("allowAllComment"));
							commentUser.setNickName(commUserJb
									.getString("nickName"));
							commentUser.setLocation(commUserJb
									.getString("location"));
							commentUser.setUserInfo(commUserJb
									.getString("userInfo"));
							commentUser.setProfileImageUrl(commUserJb
									.getString("profileImageUrl"));
							commentUser.setPersonUrl(commUserJb
									.getString("personUrl"));
							commentUser.setCreatedAt(commUserJb
									.getString("createdAt"));
							commentUser.setAvatarLargeUrl(commUserJb
									.getString("avatarLargeUrl"));
							retw.setUserInfo(commentUser);
							retw.setContentId(retwJb.getInt("contentId"));
							retw.setForwardedNum(retwJb
									.getInt("forwardedNum"));
							retw.setReplyNum(retwJb.getInt("replyNum"));
							retw.setFavoriteTime(retwJb
									.getInt("favoriteTime"));
							retw.setContentBody(retwJb
									.getString("contentBody"));
							retw.setPostTime(retwJb.getLong("postTime"));
							retw.setSource(retwJb.getString("source"));
							retw.setThumbnailPic(retwJb
									.getString("thumbnailPic"));
							retw.setMiddlePic(retwJb.getString("middlePic"));
							retw.setOriginalPic(retwJb
									.getString("originalPic"));
							content[i].setRetweetedStatus(retw);
						}

						// bottom means the response came from load-more, so items go after the
						// existing ones. Otherwise they are inserted in order at the front.
						if (bottom) {
							data1.add(content[i]);
						} else {
							data1.add(added++, content[i]);
						}
					} catch (JSONException e) {

					}
				}

				// Both flags are cleared and both list indicators closed, whichever action sent
				// the request.
				top = false;
				bottom = false;
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);

				// Built once, on the first successful response, with five action strings for this
				// screen. Later responses only notify it, because data1 stays the same list
				// instance.
				if (adapter == null) {
					adapter = new NewHomeAdapter(
							mContext,
							data1,
							"com.dordazo.weibo.intent.action.sbkk.touxiang",
							"com.dordazo.weibo.intent.action.sbkk.nickName",
							"com.dordazo.weibo.intent.action.sbkk.keyWords",
							"com.dordazo.weibo.intent.action.sbkk.datu",
							"com.dordazo.weibo.intent.action.sbkk.zfdt");
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The list becomes visible only after a successful parse.
				listview.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}

		} catch (Exception e) {
			loadingLayout.setVisibility(View.GONE);
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}

	}
}
