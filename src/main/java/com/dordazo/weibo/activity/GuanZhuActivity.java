/*
 * Shows the list of users that one user follows, fetched as JSON by POST from a friends endpoint
 * through the application's shared Volley queue. onCreate wires the views and requests the first
 * page, and pull-to-refresh and load-more send the same request, bounded by the signTime of the
 * first or last loaded user. Every success response goes through setData, which parses the users
 * into data1 and binds or refreshes the adapter. The bottom flag, set just before each request,
 * tells setData whether new users are appended or inserted at the front.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.bean.Group;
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

//关注列表的界面
public class GuanZhuActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		DragListView.OnRefreshLoadingMoreListener {

	DragListView listview;
	View view;
	FansAdapter adapter;

	ImageView back;
	int fansStatus;
	Context context;
	boolean top;
	boolean bottom;
	TextView focuseach; // 互相关注按钮
	ImageView hb_iv_write;// 去掉写微博按钮
	TextView focusme; // 仅关注我的按钮
	LinearLayout fans_loadingLayout;// 加载
	/**
	 * Backing list shared with the adapter, kept in the order users were received; refresh and
	 * load-more read its first and last signTime as paging bounds.
	 */
	List<UserInfo> data1;
	List<Group> groups;

	PopupWindow popupWindow;
	ListView lv_group;

	RelativeLayout header_bar;

	LinearLayout noshuju;
	TextView yichang;
	/**
	 * Both ids default to 0 when the intent carries no extra and are sent as request parameters.
	 */
	int userId;// 用户id

	int myUserId;// 我的id

	ImageView hb_iv_fenzu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fans, 1);
		setHeaderBar("关注", null, null);
		mContext = this;
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", 0);
		myUserId = intent.getIntExtra("myUserId", 0);

		// Must run before any request, because the callbacks use the views and data1 that findView
		// creates.
		findView();
		if (isConnectNet) {// 有网络
			// 首次加载
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					// 异常状态的布局

					fans_loadingLayout.setVisibility(View.GONE);// 加载
					// 无数据状态
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("出错了");
					Toast.makeText(mContext, "获取关注列表失败", 2000).show();

				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/friendships/friends.action";
			// 参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId + "");
			map.put("myUserId", myUserId + "");
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener,
						errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Starting the queue after adding the request lets it run even if the queue was not
			// yet started.
			wb.mQueue.start();
		} else {// 没有网络
			fans_loadingLayout.setVisibility(View.GONE);// 加载
			// 无数据状态
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}

	}

	public void findView() {

		// The header's write and group buttons are hidden, so the bar shows only the title and
		// back button.
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);// 写微博按钮
		hb_iv_write.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);// 返回按钮

		listview = (DragListView) findViewById(R.id.fans_list);
		fans_loadingLayout = (LinearLayout) findViewById(R.id.fans_loadingLayout);

		hb_iv_fenzu = (ImageView) findViewById(R.id.hb_iv_fenzu);
		hb_iv_fenzu.setVisibility(View.GONE);

		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);

		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		// Empty at first, so the first response fills it from the front, which gives the same
		// order as appending.
		data1 = new ArrayList<UserInfo>();

		hb_iv_fenzu.setClickable(false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one before indexing data1, so row 1 opens the first
		// user in the list.
		String nickName = data1.get(position - 1).getNickName();// 获取到选择的人的用户名
		Intent intent = new Intent(mContext, OtherActivity.class);
		intent.putExtra("nickName", nickName);
		startActivityForAnima(intent, getParent());
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		if (isConnectNet) {// 有网络
			// Clearing bottom makes setData insert the new users ahead of the ones already shown.
			top = true;// 刷新
			bottom = false;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);// 加载
					// Both refresh and load-more states are closed on failure, since the callback
					// does not track which gesture started the request.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);

				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/friendships/friends.action";
			// 参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId + "");
			map.put("myUserId", myUserId + "");
			if (data1.size() != 0) {
				// With an empty list no bound is sent, so the request is the same as the first
				// load.
				map.put("sinceSignTime", data1.get(0).getSignTime() + "");
			}
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener,
						errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			// Without a network the refresh spinner is closed at once so the list does not stay
			// stuck.
			listview.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if (isConnectNet) {// 有网络
			top = false;
			// Setting bottom makes setData append the new users after the existing ones.
			bottom = true;// 加载
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);// 加载
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.people.com.cn/friendships/friends.action";
			// 参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId + "");
			map.put("myUserId", myUserId + "");
			if (data1.size() != 0) {
				// The last user's signTime bounds the next page; when the list is empty the
				// request matches the first load.
				map.put("maxSignTime", data1.get(data1.size() - 1).getSignTime() + "");
			}
			map.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, responseListener,
						errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			listview.onLoadMoreComplete(false);
		}

	}

	/**
	 * Expects result.status.code; only code 1 is handled as success, and any other code shows the
	 * empty message. Parsing errors at any level close the refresh and load-more states and show a
	 * toast.
	 */
	public void setData(JSONObject response) {// result
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {// 成功
				JSONArray contents = (JSONArray) data.get("data");
				UserInfo[] userInfo = new UserInfo[contents.length()];
				// Counts inserted users so a refreshed batch keeps its server order at the front,
				// e.g. [A,B] with response [X,Y] becomes [X,Y,A,B].
				int added = 0;
				for (int i = 0; i < contents.length(); i++) {
					// A JSONException in one entry drops only that user; it is not added to data1
					// and added is not advanced.
					try {
						userInfo[i] = new UserInfo();
						JSONObject con = contents.getJSONObject(i);
						userInfo[i].setUserId(con.getInt("userId"));// 用户id

						userInfo[i].setFollowerNum(con.getInt("followerNum"));// 粉丝数目

						userInfo[i].setFocusNum(con.getInt("focusNum"));// 好友数目

						userInfo[i].setMsgNum(con.getInt("msgNum"));// 微博数

						userInfo[i].setFavNum(con.getInt("favNum"));// 收藏数

						userInfo[i].setIsMyFocus(con.getInt("isMyFocus"));// 我是否关注到了此用户
																			// 0
																			// 代表
																			// 未，
																			// 1
																			// 是

						userInfo[i].setIsFocusMe(con.getInt("isFocusMe"));// 此用户是否关注了我
																			// 0
																			// 代表
																			// 未
																			// ，
																			// 1

						userInfo[i].setOnlineStatus(con.getInt("onlineStatus"));// 用户状态
																				// 0
																				// 代表
																				// 离线
																				// ，
																				// 1是
																				// 在线

						userInfo[i].setAllowAllActMsg(con.getInt("allowAllActMsg"));// 公共账号功能，是否接收普通消息，0不接收，1接收

						userInfo[i].setAllowAllComment(con.getInt("allowAllComment"));// 公共账号功能，是否允许所有人评论消息，0不允许，1
																						// 允许

						userInfo[i].setNickName(con.getString("nickName"));// 昵称

						userInfo[i].setLocation(con.getString("location"));// 居住地

						userInfo[i].setUserInfo(con.getString("userInfo"));// 个人介绍

						userInfo[i].setSignTime(con.getLong("signTime"));// 签约时间

						// 头像换成大图地址
						String peopleUrl = con.getString("profileImageUrl");
						String url;
						// Checks the six characters before a four-character extension, e.g.
						// "p_middle.gif" ends in "middle" and becomes "p_big.gif".
						if (peopleUrl.substring(peopleUrl.length() - 10, peopleUrl.length() - 4).equals("middle")) {
							url = new StringBuilder(peopleUrl.substring(0, peopleUrl.length() - 10)).append("big.gif")
									.toString();
						} else {
							// Otherwise the last five characters are replaced, e.g. "p_m.jpg"
							// becomes "p_b.jpg"; a URL shorter than ten characters throws an index
							// exception, which is not a JSONException, so the outer catch ends the
							// whole batch.
							url = new StringBuilder(peopleUrl.substring(0, peopleUrl.length() - 5)).append("b.jpg")
									.toString();
						}
						userInfo[i].setProfileImageUrl(url);

						userInfo[i].setPersonUrl(con.getString("personUrl"));// 个人地址

						userInfo[i].setCreatedAt(con.getString("createdAt"));// 注册时间

						userInfo[i].setAvatarLargeUrl(con.getString("avatarLargeUrl"));// 头像大图
						// bottom is true only during load-more; initial load and refresh take the
						// insert-at-front branch.
						if (bottom) {
							data1.add(userInfo[i]);
						} else {
							data1.add(added++, userInfo[i]);
						}

					} catch (JSONException e) {
					}

				}
				listview.onRefreshComplete();// 关闭刷新
				listview.onLoadMoreComplete(false);// 关闭加载更多
				// Flags are cleared after every successful batch so the next response is not
				// treated as a load-more by mistake.
				top = false;
				bottom = false;
				// The adapter is created once on the first successful batch and shares data1, so
				// later batches only need a change notification.
				if (adapter == null) {
					adapter = new FansAdapter(mContext, data1);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				fans_loadingLayout.setVisibility(View.GONE);// 加载
			} else {// 失败 显示一个 暂无数据
				fans_loadingLayout.setVisibility(View.GONE);// 加载
				// 无数据状态

				noshuju.setVisibility(View.VISIBLE);
				// A non-success code is shown as having no followed users, even during refresh or
				// load-more, while the list keeps its current data.
				yichang.setText("您还没有关注的人");
				listview.onRefreshComplete();// 关闭刷新
				listview.onLoadMoreComplete(false);// 关闭加载更多
			}
		} catch (Exception e) {
			fans_loadingLayout.setVisibility(View.GONE);// 加载
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			Toast.makeText(mContext, "获取关注列表失败", 2000).show();
		}
	}
}
