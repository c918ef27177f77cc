/*
 * Lists the accounts the signed-in user follows in a pull-to-refresh list, and returns the tapped
 * one to the caller as an "@nickname" string. onCreate reads the user id, wires the views through
 * findView and starts a FansHttp task. onRefresh and onLoadMore set the top and bottom flags
 * before starting further tasks. Each task posts its request off the UI thread and parses the
 * users into its own list. Back on the UI thread it merges them into the shared data1 and creates
 * or refreshes the adapter.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.bean.Group;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.view.DragListView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择@好友界面
 */
public class NewAtFriendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DragListView.OnRefreshLoadingMoreListener {

	// 关注列表左上角返回按钮
	ImageView back;
	// 顶部栏
	RelativeLayout header_bar;
	// 写微博图标
	ImageView hb_iv_write;
	// 分组
	ImageView hb_iv_fenzu;
	// Context
	Context context;
	// 用户数据
	SharedPreferences share;
	// 我的userId
	int myUserId;
	// 回传好友的结果码
	final int FRIEND_RESULT = 2;
	// 自定义下拉列表
	DragListView listview;
	// adp
	FansAdapter adapter;
	// 关注数据
	List<UserInfo> data1;
	// 当前用户的userId
	int userId;
	// listview的头布局
	View view;
	// 提示
	TextView yichang;
	// 分组时弹出的框
	PopupWindow popupWindow;
	// popupWindow中的listview
	ListView lv_group;
	// 分组数据
	List<Group> groups;
	// 好友分组
	TextView focuseach;
	TextView focusme;
	// loading
	LinearLayout fans_loadingLayout;
	// 返回状态标示
	// 1 加载成功
	int fansStatus;
	// 判断是否下拉刷新
	boolean top;
	// 判断是否上拉加载
	boolean bottom;
	// 没有数据
	LinearLayout noshuju;

	/**
	 * Reads userId from the "myself" preferences, with 0 when the key is absent. findView must run
	 * before any fetch, because FansHttp reads data1 and listview. Without a connection no task
	 * starts, and the loading layout stays visible, since only onPostExecute hides it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面为粉丝列表
		setView(R.layout.fans, 1);
		setHeaderBar("选择一个好友", null, null);
		mContext = this;
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		userId = share.getInt("userId", 0);
		findView();

		if (isConnectNet) {
			// 开始获取关注列表
			new FansHttp().execute(userId + "");
		}

	}

	/**
	 * 获取所有组件
	 */
	public void findView() {

		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		listview = (DragListView) findViewById(R.id.fans_list);
		fans_loadingLayout = (LinearLayout) findViewById(R.id.fans_loadingLayout);
		hb_iv_fenzu = (ImageView) findViewById(R.id.hb_iv_fenzu);
		hb_iv_fenzu.setVisibility(View.GONE);
		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		// 监听刷新和更新事件
		listview.setOnRefreshListener(this);
		// 监听item点击
		listview.setOnItemClickListener(this);
		// One list serves the whole life of the activity, and every FansHttp task reads and
		// inserts into this same list.
		data1 = new ArrayList<UserInfo>();

		hb_iv_fenzu.setClickable(false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is one ahead of data1, so position 1 maps to data1.get(0). The result
		// carries "@" plus that nickname under "friend" with code FRIEND_RESULT (2), and exit()
		// then leaves the screen.
		Intent intent = new Intent();
		intent.putExtra("friend", "@"
				+ data1.get(position - 1).getNickName());
		setResult(FRIEND_RESULT, intent);
		exit();
	}

	// 拉取最新数据
	@Override
	public void onRefresh() {
		if (isConnectNet) {
			// FansHttp reads these flags to choose the boundary time and the insert position, and
			// onPostExecute clears both.
			top = true;
			bottom = false;
			new FansHttp().execute();
		}

	}

	// 获取更多数据
	@Override
	public void onLoadMore() {
		if (isConnectNet) {
			top = false;
			bottom = true;
			new FansHttp().execute();
		}
	}

	// 获取网络关注列表
	class FansHttp extends AsyncTask<String, Void, Void> {
		/**
		 * Filled on the background thread and merged only in onPostExecute, so new users reach
		 * data1 on the UI thread alone.
		 */
		List<UserInfo> got = new ArrayList<UserInfo>();

		@Override
		protected Void doInBackground(String... params) {

			JSONArray contents = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				// Connect timeout is 10000 ms and read timeout 20000 ms. A timeout is swallowed by
				// the empty catch, leaving contents null.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/friendships/friends.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("userId", userId + ""));// 添加用户userId
				// 下拉刷新时带上列表第一条的签到时间
				if (top && data1.size() != 0) {
					params1.add(new BasicNameValuePair("sinceSignTime",
							data1.get(0).getSignTime() + ""));
				}

				// 加载更多时带上列表最后一条的签到时间
				if (bottom && data1.size() != 0) {
					params1.add(new BasicNameValuePair("maxSignTime", data1
							.get(data1.size() - 1).getSignTime() + ""));
				}

				params1.add(new BasicNameValuePair("myUserId", userId + ""));
				params1.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,
						"GBK");
				httpRequest.setEntity(ientity);

				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// Lines are joined without separators. JSON treats newlines between tokens as
				// whitespace, so parsing is unaffected.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// Needs result.status.code and result.data. Any failure lands in the empty catch,
				// and fansStatus then keeps its earlier value, which is 0 before any success.
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				JSONObject status = data.getJSONObject("status");
				fansStatus = status.getInt("code");
				contents = (JSONArray) data.get("data");

			} catch (Exception e) {

			}

			// 请求或解析失败时没有数据
			if (contents == null) {
				// got stays empty here, so onPostExecute still runs but inserts nothing.
				return null;
			}

			UserInfo user[] = new UserInfo[contents.length()];
			for (int i = 0; i < contents.length(); i++) {
				// Each entry has its own try, so an entry with a missing key is skipped and the
				// others are kept. avatarLargeUrl fills both image fields.
				try {
					user[i] = new UserInfo();
					JSONObject json = contents.getJSONObject(i);
					user[i].setUserId(json.getInt("userId"));
					user[i].setFollowerNum(json.getInt("followerNum"));
					user[i].setFocusNum(json.getInt("focusNum"));
					user[i].setMsgNum(json.getInt("msgNum"));
					user[i].setFavNum(json.getInt("favNum"));
					user[i].setIsMyFocus(json.getInt("isMyFocus"));
					user[i].setIsFocusMe(json.getInt("isFocusMe"));
					user[i].setOnlineStatus(json.getInt("onlineStatus"));
					user[i].setAllowAllActMsg(json.getInt("allowAllActMsg"));
					user[i].setAllowAllComment(json.getInt("allowAllComment"));
					user[i].setNickName(json.getString("nickName"));
					user[i].setSignTime(json.getLong("signTime"));
					user[i].setLocation(json.getString("location"));
					user[i].setUserInfo(json.getString("userInfo"));
					user[i].setProfileImageUrl(json.getString("avatarLargeUrl"));
					user[i].setPersonUrl(json.getString("personUrl"));
					user[i].setCreatedAt(json.getString("createdAt"));
					user[i].setAvatarLargeUrl(json.getString("avatarLargeUrl"));

					got.add(user[i]);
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
			// 停止加载
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			// Loading more appends and anything else prepends. With 3 users, loading 2 more puts
			// them at 3 and 4; a refresh returning 2 puts them at 0 and 1 and shifts the old ones
			// to 2–4. This reads bottom, so it must run before the flags reset.
			data1.addAll(bottom ? data1.size() : 0, got);
			// 刷新标识复位
			top = false;
			bottom = false;

			// 提示框
			if (fansStatus == 1) {
				// The adapter is built once from data1, and later tasks only notify it.
				if (adapter == null) {
					adapter = new FansAdapter(mContext, data1);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {

				// Any code other than 1 shows this toast, and 2000 is passed as the duration
				// argument.
				Toast.makeText(mContext, "获取关注列表失败", 2000).show();
			}

			// Hidden after every task, whether it succeeded or failed.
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

}
