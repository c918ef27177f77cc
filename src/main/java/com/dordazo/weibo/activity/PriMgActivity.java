/*
 * Private-message conversation list. getSixin posts the logged-in userId from preferences together
 * with a page number. setData turns each returned item into a PrivateMsg, with the interlocutor as
 * its UserInfo. Refresh asks for page 1 and replaces the list, while load-more asks for sixinPage
 * and appends. Tapping a row opens a chat with that row's interlocutor, and the send-message bar
 * opens the friend picker; both are started through the parent activity.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.SixinAdapter;
import com.dordazo.weibo.bean.PrivateMsg;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 消息里的私信页: 我的私信会话, 点一个和那人聊天; 发私信选一个好友 */
public class PriMgActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener {

	DragListView primsgList;
	LinearLayout tt_loadingLayout, noshuju, nt_ll_fsx;
	SharedPreferences share;
	List<PrivateMsg> data3;
	SixinAdapter sixinAdapter;
	/**
	 * The next page to request on load-more; setData advances it after each successful reply.
	 */
	int sixinPage = 1;
	/**
	 * True when the reply belongs to a load-more, so existing rows are kept.
	 */
	boolean sixinbottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primsg);
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		data3 = new ArrayList<PrivateMsg>();
		tt_loadingLayout = (LinearLayout) findViewById(R.id.tt_loadingLayout);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		nt_ll_fsx = (LinearLayout) findViewById(R.id.nt_ll_fsx);
		primsgList = (DragListView) findViewById(R.id.primsgList);
		primsgList.setOnRefreshListener(this);
		primsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The list position is one ahead of data3's index, so position 1 is data3.get(0).
				intent.putExtra("userId", data3.get(position - 1).getUserInfo().getUserId());
				intent.putExtra("nickName", data3.get(position - 1).getUserInfo().getNickName());
				startActivityForAnima(intent, getParent());
			}
		});
		nt_ll_fsx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForAnima(new Intent(mContext, NewWriteFriendActivity.class), getParent());
			}
		});
		if (isConnectNet) {
			getSixin(1);
		} else {
			// Without a network nothing is requested, and the empty view is shown.
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		sixinbottom = false;
		// Always requests page 1; because sixinbottom is false, setData clears the list and resets
		// the page count.
		getSixin(1);
	}

	@Override
	public void onLoadMore() {
		sixinbottom = true;
		// Example: after a refresh sixinPage is 2, so this asks for page 2 and setData then moves
		// it to 3.
		getSixin(sixinPage);
	}

	void getSixin(int page) {
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setData(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				tt_loadingLayout.setVisibility(View.GONE);
				primsgList.onRefreshComplete();
				primsgList.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取私信失败", Toast.LENGTH_SHORT).show();
			}
		};
		WbApplication wb = (WbApplication) getApplicationContext();
		Map<String, String> map = new HashMap<String, String>();
		// Sends 0 when no user is stored.
		map.put("userId", "" + share.getInt("userId", 0));
		map.put("page", "" + page);
		try {
			wb.mQueue.add(new JsonObjectRequest(Request.Method.POST, "http://t.people.com.cn/private/hometimeline.action", null,
					responseListener, errorListener, map));
		} catch (Exception e) {
			e.printStackTrace();
		}
		wb.mQueue.start();
	}

	void setData(JSONObject response) {
		// The loading views are ended first, so they close even when parsing fails below.
		tt_loadingLayout.setVisibility(View.GONE);
		primsgList.onRefreshComplete();
		primsgList.onLoadMoreComplete(false);
		try {
			JSONObject result = response.getJSONObject("result");
			if (result.getJSONObject("status").getInt("code") == 1) {
				JSONArray array = result.getJSONArray("data");
				// Clearing waits for a successful reply, so a failed refresh keeps the old rows.
				if (!sixinbottom) {
					data3.clear();
					sixinPage = 1;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					JSONObject userJb = item.getJSONObject("interlocutor");
					PrivateMsg msg = new PrivateMsg();
					UserInfo userInfo = new UserInfo();
					msg.setPrivMsgId(item.getInt("privMsgId"));
					msg.setSendUserId(item.getInt("sendUserId"));
					msg.setTotalCount(item.getInt("totalCount"));
					msg.setPosttime(item.getLong("posttime"));
					msg.setContentBody(item.getString("contentBody"));
					userInfo.setUserId(userJb.getInt("userId"));
					userInfo.setNickName(userJb.getString("nickName"));
					userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
					msg.setUserInfo(userInfo);
					data3.add(msg);
				}
				// The page count advances even when the page held no rows.
				sixinPage++;
				if (sixinAdapter == null) {
					sixinAdapter = new SixinAdapter(mContext, data3);
					primsgList.setAdapter(sixinAdapter);
				} else {
					sixinAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
		// Runs after every reply, so an empty list shows the empty view and hides the list.
		primsgList.setVisibility(data3.size() == 0 ? View.GONE : View.VISIBLE);
		noshuju.setVisibility(data3.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
