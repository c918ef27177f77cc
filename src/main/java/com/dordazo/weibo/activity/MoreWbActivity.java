/*
 * Shows one user's posts in a pull-to-refresh list. getWb posts userId and myUserId from the
 * intent, plus an optional sinceId or maxId. setData parses each returned item into a Content
 * through content and user. The bottom flag is set by onRefresh or onLoadMore before the request
 * and decides whether new items are prepended or appended. The adapter is created on the first
 * successful reply and only notified after that.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.NewHomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 一个用户的全部微博: userId 的微博, myUserId 看到的 */
public class MoreWbActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		DragListView.OnRefreshLoadingMoreListener {
	DragListView listview;
	NewHomeAdapter adapter;
	LinearLayout loadingLayout, noshuju;
	TextView yichang;
	List<Content> data1;
	int userId, myUserId;
	/**
	 * True when the request in flight came from onLoadMore, so its results go to the end of the
	 * list.
	 */
	boolean bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.more_weibo, 1);
		setHeaderBar("全部微博", null, null);
		findViewById(R.id.hb_iv_write).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		// Both ids default to 0 when the extra is missing.
		userId = getIntent().getIntExtra("userId", 0);
		myUserId = getIntent().getIntExtra("myUserId", 0);
		data1 = new ArrayList<Content>();
		listview = (DragListView) findViewById(R.id.more_weibo_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		yichang = (TextView) findViewById(R.id.yichang);
		new RowReceiver(this, data1, Constants.WEIBO_MORE_PERSON, Constants.WEIBO_MORE_PIC_MAX,
				Constants.WEIBO_MORE_ZFPIC_MAX);
		// Without a network at creation no request is sent, and the empty message is shown
		// instead.
		if (isConnectNet) {
			getWb(null, null);
		} else {
			loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	private void getWb(String sinceId, String maxId) {
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setData(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both list states are ended, so the list leaves whichever mode started the
				// request.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId + "");
		map.put("myUserId", myUserId + "");
		// Only the bounds that are given are sent; with neither, the request carries no bound.
		if (sinceId != null) {
			map.put("sinceId", sinceId);
		}
		if (maxId != null) {
			map.put("maxId", maxId);
		}
		map.put("sourceCode", "16");
		WbApplication wb = (WbApplication) getApplicationContext();
		wb.mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://t.people.com.cn/statuses/usertimeline.action", null,
				responseListener, errorListener, map));
		// start is called after every add; the queue lives on the application object.
		wb.mQueue.start();
	}

	@Override
	public void onRefresh() {
		bottom = false;
		// sinceId is the contentId of the first item shown. An empty list sends no bound.
		getWb(data1.size() != 0 ? data1.get(0).getContentId() + "" : null, null);
	}

	@Override
	public void onLoadMore() {
		bottom = true;
		// maxId is the contentId of the last item; for example, items 90 down to 71 send maxId 71.
		getWb(null, data1.size() != 0 ? data1.get(data1.size() - 1).getContentId() + "" : null);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Intent intent = new Intent(mContext, Detail2Activity.class);
		// The list position is one ahead of data1's index, so position 1 opens data1.get(0).
		intent.putExtra("contentId", data1.get(arg2 - 1).getContentId());
		startActivityForAnima(intent, getParent());
	}

	public void setData(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			if (result.getJSONObject("status").getInt("code") == 1) {
				JSONArray contents = result.getJSONArray("data");
				for (int i = 0; i < contents.length(); i++) {
					try {
						Content content = content(contents.getJSONObject(i));
						// Refresh results are inserted at i, keeping the server's order above the
						// old items: 3 new items land at indexes 0, 1 and 2.
						if (bottom) {
							data1.add(content);
						} else {
							data1.add(i, content);
						}
					} catch (JSONException e) {
					}
				}
				if (adapter == null) {
					adapter = new NewHomeAdapter(mContext, data1, Constants.WEIBO_MORE_PERSON,
							Constants.NICKNAME_MORE_BRODCAST, Constants.KEYWORDS_MORE_BRODCAST,
							Constants.WEIBO_MORE_PIC_MAX, Constants.WEIBO_MORE_ZFPIC_MAX);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// An empty list after a successful reply shows the no-posts message.
				if (data1.size() != 0) {
					listview.setVisibility(View.VISIBLE);
				} else {
					listview.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("还没有微博");
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a missing result or status object, shows the failure
			// toast.
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
		// Runs on success and failure alike, so the spinner and list states never stay active.
		loadingLayout.setVisibility(View.GONE);
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(false);
	}

	/**
	 * Every field read with getInt, getLong or getString is required and throws JSONException if
	 * missing; only retweetedStatus is optional.
	 */
	static Content content(JSONObject item) throws JSONException {
		Content content = new Content();
		content.setContentId(item.getInt("contentId"));
		content.setForwardedNum(item.getInt("forwardedNum"));
		content.setReplyNum(item.getInt("replyNum"));
		content.setFavoriteTime(item.getInt("favoriteTime"));
		content.setContentBody(item.getString("contentBody"));
		content.setPostTime(item.getLong("postTime"));
		content.setSource(item.getString("source"));
		content.setThumbnailPic(item.getString("thumbnailPic"));
		content.setMiddlePic(item.getString("middlePic"));
		content.setOriginalPic(item.getString("originalPic"));
		content.setUserInfo(user(item.getJSONObject("user")));
		if (item.has("retweetedStatus")) {
			JSONObject retwJb = item.getJSONObject("retweetedStatus");
			RetweetedStatus retw = new RetweetedStatus();
			retw.setContentId(retwJb.getInt("contentId"));
			retw.setContentBody(retwJb.getString("contentBody"));
			retw.setPostTime(retwJb.getLong("postTime"));
			retw.setThumbnailPic(retwJb.getString("thumbnailPic"));
			retw.setOriginalPic(retwJb.getString("originalPic"));
			retw.setUserInfo(user(retwJb.getJSONObject("user")));
			content.setRetweetedStatus(retw);
		}
		return content;
	}

	static UserInfo user(JSONObject userJb) throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(userJb.getInt("userId"));
		userInfo.setNickName(userJb.getString("nickName"));
		// The avatar URL is taken from avatarLargeUrl.
		userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
		return userInfo;
	}
}
