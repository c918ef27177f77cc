/*
 * Shows another user's profile and their latest posts, and lets the viewer follow, unfollow or
 * drop that user as a follower. onCreate (and pull-to-refresh) posts a Volley request keyed by the
 * nickname extra. setUserData copies the reply into the shared userInfo, calls setData to paint
 * the header and rebuild the caozuo menu rows, then chains a timeline request. setWbData appends
 * that timeline to data1 and attaches the header, footer and MyWbAdapter. The follow flags in
 * userInfo drive the follow button's look and the optional third menu row, and each AsyncTask
 * updates button, flags and rows together when the server returns code 1.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.MyWbAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.NewDragListView;
import com.dordazo.weibo.view.RoundAngleImageView;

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
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This and the header TextViews, button and layouts in the next fields live in the
	 * other_header layout inflated by findView, so they can be filled before that header is added
	 * to the list.
	 */
	RoundAngleImageView user_iv_tx;
	TextView user_tv_name, user_tv_location, user_tv_info, user_tv_fensi,
			user_tv_guanzhu, user_tv_sum;
	Button user_btn_gz;
	/**
	 * noshuju with yichang forms the empty-state panel shown when the profile cannot be loaded;
	 * user_loadingLayout is hidden once a request finishes.
	 */
	LinearLayout user_ll_zl, user_ll_fans, user_ll_gz, noshuju,
			user_loadingLayout;
	/**
	 * bottom is the footer that opens more posts and header the profile header; both are inflated
	 * in findView and attached to listView only in setWbData.
	 */
	View bottom, header;
	NewDragListView listView;
	TextView yichang;
	/**
	 * Posts of the viewed user. The same list object is handed to MyWbAdapter and RowReceiver, so
	 * it is cleared and appended in place rather than replaced.
	 */
	List<Content> data1;
	/**
	 * Profile of the viewed user, overwritten field by field by setUserData; its isMyFocus and
	 * isFocusMe flags (0 or 1) pick the follow button style and the third menu row.
	 */
	UserInfo userInfo;
	/**
	 * Created by the first setWbData that finds posts; later loads only call notifyDataSetChanged
	 * on it.
	 */
	MyWbAdapter homeAdapter;
	RelativeLayout user_re_jj;
	/**
	 * jiastatus, jianstatus, deleteStatus and ycfs receive the server's status code in a task's
	 * doInBackground and are read in its onPostExecute on the UI thread, where 1 means success.
	 */
	int status, jiastatus, jianstatus, deleteStatus, ycfs, deletePos;
	/**
	 * Nickname from the "nickName" intent extra: header bar title, lookup key of the profile
	 * request and the @ target handed to SendWbActivity.
	 */
	String atNickName;
	/**
	 * Preferences file "myself", the source of the viewer's userId (0 when absent), loginName and
	 * password sent with the requests.
	 */
	SharedPreferences share;
	/**
	 * Rows of the popup menu, each a map with a single "text" key: two fixed rows plus, depending
	 * on the follow flags, a third row whose text decides its action in showWindow.
	 */
	List<Map<String, String>> caozuo;
	/**
	 * Built anew by each setData call over caozuo.
	 */
	SimpleAdapter simpleAdapter;
	ImageView back, hb_iv_fresh, hb_iv_write;
	View view;
	/**
	 * Built on the first showWindow call and reused on later taps.
	 */
	PopupWindow popupWindow;
	TextView fenzu, fasixin, atta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setHeaderBar because the nickname is shown as the bar title.
		atNickName = getIntent().getStringExtra("nickName");
		setView(R.layout.other, 1);
		setHeaderBar(atNickName, "imageView", null);
		// findView inflates the header and footer through mContext, so it is assigned before
		// findView runs.
		mContext = this;
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		userInfo = new UserInfo();
		// Created before RowReceiver and later the adapter receive it; afterwards it is only
		// mutated in place.
		data1 = new ArrayList<Content>();
		new RowReceiver(this, data1, null, Constants.TEST_DATU_BRODCAST, Constants.TEST_ZFDT_BRODCAST);
		caozuo = new ArrayList<Map<String, String>>();
		findView();
		// isConnectNet is inherited from BaseActivity; when offline, no request is queued and the
		// empty-state panel is shown instead.
		if (isConnectNet) {
			// Any reply, whatever its status code, goes to setUserData, which checks the code
			// itself and then chains the timeline request.
			Response.Listener<JSONObject> responseListener1 = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setUserData(response);
				}
			};
			// Transport or parse failure of the profile request: hide the spinner, show the
			// empty-state panel with its message and toast.
			Response.ErrorListener errorListener1 = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					user_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("\u54ce\u5466\uff0c\u600e\u4e48\u627e\u4e0d\u5230\u4e86");
					Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
				}
			};
			WbApplication wb1 = (WbApplication) getApplicationContext();

			String url1 = "http://t.microblog.example/users/show.action";

			// Form fields of the profile request: the nickname to look up, the viewer's own id (0
			// if no userId is stored) and a fixed sourceCode; the refresh path sends the same
			// three fields.
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("nickName", atNickName);
			map1.put("myUserId", share.getInt("userId", 0) + "");
			
			Log.i("myUserId", share.getInt("userId", 0) + "");
			map1.put("sourceCode", "16");

			try {
				// The project's JsonObjectRequest takes the form map as its last argument and
				// hands the parsed JSON reply to the two listeners above.
				JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(
						Request.Method.POST, url1, null, responseListener1,
						errorListener1, map1);

				// Queued on the application-wide Volley queue held by WbApplication; start() is
				// then called on that queue, as the refresh path and setUserData also do after
				// each add.
				wb1.mQueue.add(jsonObjectRequest1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb1.mQueue.start();

		} else {
			// Offline at creation: nothing is loaded, and the list stays hidden behind the
			// empty-state panel.
			user_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("\u4eb2\uff0c\u6ca1\u6709\u7f51\u7edc\u4f60\u8ba9\u6211\u548b\u6574");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Looks up the bar, list and header views and wires their listeners; onCreate runs it before
	 * any request, so setUserData and setWbData find these fields set.
	 */
	public void findView() {
		hb_iv_fresh = (ImageView) findViewById(R.id.hb_iv_fresh);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		// The write icon is hidden and the refresh icon is reused as the menu button by swapping
		// in more_selector.
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		hb_iv_fresh.setImageDrawable(getResources().getDrawable(
				R.drawable.more_selector));
		// Kept unclickable until setWbData succeeds, because caozuo and simpleAdapter are only
		// filled once setData has run.
		hb_iv_fresh.setClickable(false);
		listView = (NewDragListView) findViewById(R.id.otherwblist);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);

		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		user_loadingLayout = (LinearLayout) findViewById(R.id.user_loadingLayout);

		// Footer that opens MoreWbActivity with the viewed user's id and the viewer's id;
		// setWbData attaches it only when the first load returns at least 5 posts.
		bottom = LayoutInflater.from(mContext).inflate(R.layout.bottom1, null);
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("myUserId", share.getInt("userId", 0));
				intent.setClass(mContext, MoreWbActivity.class);
				startActivityForAnima(intent, getParent());
			}
		});
		// Inflated without a parent; setWbData adds it as a non-selectable list header so it
		// scrolls with the posts.
		header = LayoutInflater.from(mContext).inflate(
				R.layout.other_header, null);
		// header views
		user_iv_tx = (RoundAngleImageView) header.findViewById(R.id.user_iv_tx);
		user_tv_name = (TextView) header.findViewById(R.id.user_tv_name);
		user_tv_location = (TextView) header
				.findViewById(R.id.user_tv_location);
		user_tv_info = (TextView) header.findViewById(R.id.user_tv_info);
		user_tv_fensi = (TextView) header.findViewById(R.id.user_tv_fensi);
		user_tv_guanzhu = (TextView) header.findViewById(R.id.user_tv_guanzhu);
		user_tv_sum = (TextView) header.findViewById(R.id.user_tv_sum);
		user_btn_gz = (Button) header.findViewById(R.id.user_btn_gz);
		user_ll_zl = (LinearLayout) header.findViewById(R.id.user_ll_zl);
		user_ll_fans = (LinearLayout) header.findViewById(R.id.user_ll_fans);
		user_ll_gz = (LinearLayout) header.findViewById(R.id.user_ll_gz);
		user_re_jj = (RelativeLayout) header.findViewById(R.id.user_re_jj);
		user_re_jj.setOnClickListener(this);
		user_ll_zl.setOnClickListener(this);
		user_ll_fans.setOnClickListener(this);
		user_ll_gz.setOnClickListener(this);
		user_btn_gz.setOnClickListener(this);
		user_iv_tx.setOnClickListener(this);

		// opens the action menu
		hb_iv_fresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Opens Detail2Activity for the tapped post. Positions are offset by two header rows, the
		// one the list already has (getHeaderViewsCount() is 1 before setWbData) and the profile
		// header, so position 2 maps to data1.get(0).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext,
						Detail2Activity.class);
				intent.putExtra("contentId", data1.get(arg2 - 2)
						.getContentId());
				startActivityForAnima(intent, getParent());
			}
		});
		// Pull-to-refresh repeats the profile request with the same form fields; its reply
		// restarts the whole chain through setUserData and setWbData.
		listView.setOnRefreshListener(new NewDragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				if (isConnectNet) {
					Response.Listener<JSONObject> responseListener1 = new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// data1 is emptied (when an adapter exists) before setUserData,
							// because setWbData appends to it; otherwise refreshed posts would be
							// listed twice.
							if (homeAdapter != null) {
								data1.clear();
								homeAdapter.notifyDataSetChanged();
							}
							// The refresh indicator is closed here and again in setWbData once the
							// timeline arrives.
							listView.onRefreshComplete();
							setUserData(response);
						}
					};
					Response.ErrorListener errorListener1 = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listView.onRefreshComplete();
							Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
						}
					};
					WbApplication wb1 = (WbApplication) getApplicationContext();

					String url1 = "http://t.microblog.example/users/show.action";

					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("nickName", atNickName);
					map1.put("myUserId", share.getInt("userId", 0) + "");
					map1.put("sourceCode", "16");

					try {
						JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(
								Request.Method.POST, url1, null, responseListener1,
								errorListener1, map1);

						wb1.mQueue.add(jsonObjectRequest1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb1.mQueue.start();
				} else {
					// Offline: only close the refresh indicator, leaving the shown data as it is.
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// BaseActivity gets the click first; the switch below handles only this screen's header
		// views.
		super.onClick(arg0);
		int i = arg0.getId();
		// One Intent is prepared up front and given its target per case; ids not matched below
		// leave it unused.
		Intent intent = new Intent();
		switch (i) {
		// Avatar tap opens MaxImageActivity with the profile image URL.
		case R.id.user_iv_tx:
			intent.setClass(mContext, MaxImageActivity.class);
			intent.putExtra("url", userInfo.getProfileImageUrl());
			startActivityForAnima(intent, getParent());
			break;
		case R.id.user_btn_gz:
			// The action depends on isMyFocus alone: at 1 the viewer is asked to confirm through
			// myDialog before unfollowing; at 0 JgzHttp follows at once. isFocusMe only selects
			// which branch matches, and flags other than 0 or 1 match none.
			if (userInfo.getIsMyFocus() == 1 & userInfo.getIsFocusMe() == 0) {
				myDialog();
			} else if (userInfo.getIsMyFocus() == 1
					& userInfo.getIsFocusMe() == 1) {
				myDialog();
			} else if (userInfo.getIsMyFocus() == 0
					& userInfo.getIsFocusMe() == 1) {
				new JgzHttp().execute();
			} else if (userInfo.getIsMyFocus() == 0
					& userInfo.getIsFocusMe() == 0) {
				new JgzHttp().execute();
			}
			break;
		// The intro row and the profile row both open ZiliaoActivity with the viewed user's id.
		case R.id.user_re_jj:
			intent.setClass(this, ZiliaoActivity.class);
			intent.putExtra("userId", userInfo.getUserId());
			startActivityForAnima(intent, getParent());
			break;
		case R.id.user_ll_zl:
			intent.setClass(this, ZiliaoActivity.class);
			intent.putExtra("userId", userInfo.getUserId());
			startActivityForAnima(intent, getParent());
			break;
		// The following list gets both the viewed user's id and the viewer's own id.
		case R.id.user_ll_gz:
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", share.getInt("userId", 0));
			intent.setClass(this, GuanZhuActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		// The fans list gets only the viewed user's id.
		case R.id.user_ll_fans:
			intent.putExtra("userId", userInfo.getUserId());
			intent.setClass(this, FansActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		}
	}

	/**
	 * Fills the header with the user's data and builds the action menu items.
	 */
	public void setData() {
		// UrlImageViewHelper loads the avatar asynchronously into the header view, with the feixin
		// drawable as its default image.
		String url = userInfo.getProfileImageUrl();
		UrlImageViewHelper.setUrlDrawable(user_iv_tx, url, R.drawable.feixin);
		// Four flag combinations give the button its background, left icon and text; the two
		// isMyFocus 0 cases share the same text but differ in icon. JgzHttp, QxgzHttp and YcfsHttp
		// reapply these same styles when the flags change.
		if (userInfo.getIsMyFocus() == 1 & userInfo.getIsFocusMe() == 0) {
			user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.guanzhu1));
			user_btn_gz
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.yiguanzhu),
							null, null, null);
			user_btn_gz.setText("\u5df2\u5173\u6ce8");

		} else if (userInfo.getIsMyFocus() == 1
				& userInfo.getIsFocusMe() == 1) {
			user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.guanzhu1));
			user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.xhgz), null, null,
					null);
			user_btn_gz.setText("\u76f8\u4e92\u5173\u6ce8");

		} else if (userInfo.getIsMyFocus() == 0
				& userInfo.getIsFocusMe() == 1) {
			user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.guanzhu2));
			user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.jgz1), null, null, null);
			user_btn_gz.setText("\u52a0\u5173\u6ce8");

		} else if (userInfo.getIsMyFocus() == 0
				& userInfo.getIsFocusMe() == 0) {
			user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.guanzhu2));
			user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.jgz), null, null, null);
			user_btn_gz.setText("\u52a0\u5173\u6ce8");

		}
		user_tv_name.setText(userInfo.getNickName());
		// The + "" turns a null location into "null", which getLocation maps to an empty string
		// instead of throwing.
		user_tv_location.setText(getLocation(userInfo.getLocation() + ""));
		user_tv_info.setText(userInfo.getUserInfo());
		user_tv_fensi.setText(userInfo.getFollowerNum() + "");
		user_tv_guanzhu.setText(userInfo.getFocusNum() + "");
		// The message count is shown between two fixed literals.
		user_tv_sum.setText("\u5171" + userInfo.getMsgNum() + "\u6761");

		// caozuo is cleared and refilled in place, because a refresh calls setData again and the
		// popup's list may still be bound to this list object.
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("text", "@\u4ed6");
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("text", "\u53d1\u79c1\u4fe1");

		caozuo.clear();
		caozuo.add(map1);
		caozuo.add(map2);
		// Third row: when the viewer follows this user it is the row that opens FzActivity;
		// otherwise, when this user follows the viewer, it is the row that runs YcfsHttp; with
		// neither flag set the menu keeps two rows. Example: isMyFocus 0 and isFocusMe 1 give
		// three rows, the third removing the follower.
		if (userInfo.getIsMyFocus() == 1) {
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("text", "\u5206\u7ec4");
			caozuo.add(map3);
		} else if (userInfo.getIsFocusMe() == 1) {
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("text", "\u79fb\u9664\u7c89\u4e1d");
			caozuo.add(map3);
		}

		// Binds each row's "text" value to caozuo_item_text in caozuo_item.
		simpleAdapter = new SimpleAdapter(OtherActivity.this, caozuo,
				R.layout.caozuo_item, new String[] { "text" },
				new int[] { R.id.caozuo_item_text });
	}

	/**
	 * Tests the argument for equality against each listed code in turn and returns the literal
	 * paired with the first match, e.g. "11" yields the first literal. Codes not listed, and the
	 * empty string, yield an empty string. The argument must not be null because equals is called
	 * on it; setData ensures this by appending "".
	 */
	public String getLocation(String location) {
		return location.equals("11") ? "\u5317\u4eac"
				: location.equals("12") ? "\u5929\u6d25"
						: location.equals("13") ? "\u6cb3\u5317"
								: location.equals("14") ? "\u5c71\u897f"
										: location.equals("15") ? "\u5185\u8499\u53e4"
												: location.equals("21") ? "\u8fbd\u5b81"
														: location
																.equals("22") ? "\u5409\u6797"
																: location
																		.equals("23") ? "\u9ed1\u9f99\u6c5f"
																		: location
																				.equals("31") ? "\u4e0a\u6d77"
																				: location
																						.equals("32") ? "\u6c5f\u82cf"
																						: location
																								.equals("33") ? "\u6d59\u6c5f"
																								: location
																										.equals("34") ? "\u5b89\u5fbd"
																										: location
																												.equals("35") ? "\u798f\u5efa"
																												: location
																														.equals("36") ? "\u6c5f\u897f"
																														: location
																																.equals("37") ? "\u5c71\u4e1c"
																																: location
																																		.equals("41") ? "\u6cb3\u5357"
																																		: location
																																				.equals("42") ? "\u6e56\u5317"
																																				: location
																																						.equals("43") ? "\u6e56\u5357"
																																						: location
																																								.equals("44") ? "\u5e7f\u4e1c"
																																								: location
																																										.equals("45") ? "\u5e7f\u897f"
																																										: location
																																												.equals("46") ? "\u6d77\u5357"
																																												: location
																																														.equals("50") ? "\u91cd\u5e86"
																																														: location
																																																.equals("51") ? "\u56db\u5ddd"
																																																: location
																																																		.equals("52") ? "\u8d35\u5dde"
																																																		: location
																																																				.equals("53") ? "\u4e91\u5357"
																																																				: location
																																																						.equals("54") ? "\u897f\u85cf"
																																																						: location
																																																								.equals("61") ? "\u9655\u897f"
																																																								: location
																																																										.equals("62") ? "\u7518\u8083"
																																																										: location
																																																												.equals("63") ? "\u9752\u6d77"
																																																												: location
																																																														.equals("64") ? "\u5b81\u590f"
																																																														: location
																																																																.equals("65") ? "\u65b0\u7586"
																																																																: location
																																																																		.equals("71") ? "\u53f0\u6e7e"
																																																																		: location
																																																																				.equals("81") ? "\u9999\u6e2f"
																																																																				: location
																																																																						.equals("82") ? "\u6fb3\u95e8"
																																																																								: location
																																																																										.equals("91") ? "\u56fd\u5916"
																																																																										: location
																																																																												.equals("") ? ""
																																																																												: "";
	}

	/**
	 * Shows the delete / cancel dialog for a post.
	 */
	private void showItem(final int id) {
		final int pos = id;
		// Two-item list dialog: item 0 shows the bar spinner and starts DeleteHttp, item 1 does
		// nothing beyond letting the dialog close.
		final String[] items = new String[] { "\u5220\u9664", "\u53d6\u6d88" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							hb_fresh_loading.setVisibility(View.VISIBLE);
							// The id travels as a string and becomes the contentId form field of
							// the delete request.
							new DeleteHttp().execute(pos + "");
							break;
						case 1:

							break;
						}
					}
				});

		builder.create().show();

	}

	/**
	 * Shows the action menu popup below the given view.
	 */
	private void showWindow(View parent) {
		// Built once and reused, so the row listener below reads caozuo and userInfo at tap time
		// rather than at creation.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.fenzuset,
					null);
			ListView fz_cz_list = (ListView) view
					.findViewById(R.id.fz_cz_list);
			// The list keeps whatever simpleAdapter was when the popup was first built; the menu
			// button is clickable only after setData has created one.
			fz_cz_list.setAdapter(simpleAdapter);
			fz_cz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Row positions mean the same in both branches: 0 opens SendWbActivity with
					// the nickname as the @ target, 1 opens ChatActivity with the user's id and
					// nickname. A third row exists only when caozuo holds three entries.
					if (caozuo.size() == 2) {
						Intent intent = new Intent();
						switch (arg2) {
						case 0:
							intent = new Intent(mContext,
									SendWbActivity.class);
							intent.putExtra("at", atNickName);
							// The popup is dismissed before the new screen starts so it does not
							// remain over this activity.
							popupWindow.dismiss();
							startActivityForAnima(intent, getParent());
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							break;
						case 1:
							intent = new Intent(mContext,
									ChatActivity.class);
							intent.putExtra("userId", userInfo.getUserId());
							intent.putExtra("nickName", userInfo.getNickName());
							popupWindow.dismiss();
							startActivityForAnima(intent, getParent());
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							break;
						case 2:

							break;
						}
					} else if (caozuo.size() == 3) {
						Intent intent = new Intent();
						switch (arg2) {
						case 0:
							intent = new Intent(mContext,
									SendWbActivity.class);
							intent.putExtra("at", atNickName);
							popupWindow.dismiss();
							startActivityForAnima(intent, getParent());
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							break;
						case 1:
							intent = new Intent(mContext,
									ChatActivity.class);
							intent.putExtra("userId", userInfo.getUserId());
							intent.putExtra("nickName", userInfo.getNickName());
							popupWindow.dismiss();
							startActivityForAnima(intent, getParent());
							break;
						case 2:
							// The third row's action is chosen by comparing its text with the same
							// literals that setData and the follow tasks write into caozuo.
							if (caozuo.get(2).get("text").equals("\u5206\u7ec4")) {
								if (popupWindow != null) {
									popupWindow.dismiss();
									Intent intent1 = new Intent();
									intent1.putExtra("userId",
											userInfo.getUserId());
									intent1.setClass(mContext, FzActivity.class);
									popupWindow.dismiss();
									// Plain startActivity here, unlike the animated
									// startActivityForAnima used by the other rows.
									startActivity(intent1);
								}
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
							} else if (caozuo.get(2).get("text")
									.equals("\u79fb\u9664\u7c89\u4e1d")) {
								// The follower is removed in the background; YcfsHttp's
								// onPostExecute then restyles the button and drops this row.
								new YcfsHttp().execute();
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
							}
							break;
						}
					}

				}
			});
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable so the popup receives key and touch events while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// a background is needed so that touching outside dismisses the popup
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Drops down directly under the anchor view, with no offset.
		popupWindow.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Confirmation shown before unfollowing: the positive button dismisses and starts QxgzHttp,
	 * the negative one only dismisses. onClick calls it whenever isMyFocus is 1.
	 */
	public void myDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("\u786e\u5b9a\u53d6\u6d88\u5bf9\u4ed6\u7684\u5173\u6ce8\u5417?");

		builder.setTitle("\u63d0\u793a");

		builder.setPositiveButton("\u786e\u8ba4",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new QxgzHttp().execute();
					}
				});

		builder.setNegativeButton("\u53d6\u6d88",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Handles the profile reply. Only result.status.code 1 counts as found; any other code, or a
	 * missing key that makes a getter throw, hides the spinner and shows the empty-state panel
	 * with a toast.
	 */
	public void setUserData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {
				// Every key read below is required: getInt and getString throw JSONException when
				// a key is absent, and that lands in the catch at the end.
				JSONObject contents = (JSONObject) data.get("data");
				userInfo.setUserId(contents.getInt("userId"));
				userInfo.setGender(contents.getInt("gender"));
				userInfo.setFollowerNum(contents.getInt("followerNum"));
				userInfo.setFocusNum(contents.getInt("focusNum"));
				userInfo.setMsgNum(contents.getInt("msgNum"));
				userInfo.setFavNum(contents.getInt("favNum"));
				userInfo.setIsValidate(contents.getInt("isValidate"));
				userInfo.setIsMyFocus(contents.getInt("isMyFocus"));
				userInfo.setIsFocusMe(contents.getInt("isFocusMe"));
				userInfo.setOnlineStatus(contents.getInt("onlineStatus"));
				userInfo.setAllowAllActMsg(contents.getInt("allowAllActMsg"));
				userInfo.setAllowAllComment(contents.getInt("allowAllComment"));
				userInfo.setNickName(contents.getString("nickName"));
				userInfo.setLocation(contents.getString("location"));
				userInfo.setUserInfo(contents.getString("userInfo"));
				// Both the profile image URL and the large avatar URL are taken from
				// "avatarLargeUrl".
				userInfo.setProfileImageUrl(contents.getString("avatarLargeUrl"));
				userInfo.setPersonUrl(contents.getString("personUrl"));
				userInfo.setCreatedAt(contents.getString("createdAt"));
				userInfo.setAvatarLargeUrl(contents.getString("avatarLargeUrl"));
				// setData runs before the timeline is requested, so the header, button and menu
				// are ready when setWbData attaches the header.
				setData();
				// Timeline replies go to setWbData; a transport error only hides the spinner and
				// toasts, leaving the profile data in userInfo.
				Response.Listener<JSONObject> responseListener2 = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setWbData(response);
					}
				};
				Response.ErrorListener errorListener2 = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						user_loadingLayout.setVisibility(View.GONE);
						Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
					}
				};
				WbApplication wb2 = (WbApplication) getApplicationContext();

				String url2 = "http://t.microblog.example/statuses/usertimeline.action";

				// Requests up to 5 posts of the user by id; 5 is also the size at which setWbData
				// adds the footer.
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("userId", userInfo.getUserId() + "");
				map2.put("count", 5 + "");
				map2.put("sourceCode", "16");

				try {
					JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(
							Request.Method.POST, url2, null, responseListener2,
							errorListener2, map2);

					wb2.mQueue.add(jsonObjectRequest2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wb2.mQueue.start();
			} else {
				user_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
				yichang.setText("\u54ce\u5466\uff0c\u600e\u4e48\u627e\u4e0d\u5230\u4e86");
				Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
			}
		} catch (Exception e) {
			user_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("\u54ce\u5466\uff0c\u600e\u4e48\u627e\u4e0d\u5230\u4e86");
			Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
		}
	}

	/**
	 * Parses the timeline reply into Content objects, appends them to data1 and, on the first
	 * load, attaches header, optional footer and adapter to the list.
	 */
	public void setWbData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			// Ends the pull-to-refresh indicator as soon as a result object exists, before its
			// status is checked.
			listView.onRefreshComplete();
			JSONObject status = data.getJSONObject("status");

			int code = status.getInt("code");

			if (code == 1) {
				JSONArray contents = (JSONArray) data.get("data");
				// Array sized to the reply; an entry that fails to parse stays null and is not
				// added to data1.
				Content[] content = new Content[contents.length()];
				
				for (int i = 0; i < contents.length(); i++) {
					
					// Per-item try: a post missing any required key is skipped while the rest are
					// kept. Example: of 5 posts, one lacking "videoPic" leaves 4 in data1.
					try {
						// This local userInfo shadows the field, so post authors never overwrite
						// the viewed profile.
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						JSONObject item = contents.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(item.getInt("contentId"));
						content[i]
								.setForwardedNum(item.getInt("forwardedNum"));
						content[i].setReplyNum(item.getInt("replyNum"));
						content[i].setFavoriteTime(item
								.getInt("favoriteTime"));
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
						// The author's profile image comes from "avatarLargeUrl", while the
						// retweeted author below uses "profileImageUrl".
						userInfo.setProfileImageUrl(userJb
								.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						content[i].setUserInfo(userInfo);

						// A retweet is optional and parsed only when present; a missing key inside
						// it drops the whole post through the catch below.
						if (item.has("retweetedStatus")) {
							JSONObject retwJb = item
									.getJSONObject("retweetedStatus");
							JSONObject commUserJb = retwJb
									.getJSONObject("user");

							commentUser.setUserId(commUserJb.getInt("userId"));
							commentUser.setGender(commUserJb.getInt("gender"));
							commentUser.setFollowerNum(commUserJb
									.getInt("followerNum"));
							commentUser.setFocusNum(commUserJb
									.getInt("focusNum"));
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
							retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
							retw.setContentBody(retwJb.getString("contentBody"));
							retw.setPostTime(retwJb.getLong("postTime"));
							retw.setSource(retwJb.getString("source"));
							retw.setThumbnailPic(retwJb
									.getString("thumbnailPic"));
							retw.setMiddlePic(retwJb.getString("middlePic"));
							retw.setOriginalPic(retwJb
									.getString("originalPic"));
							content[i].setRetweetedStatus(retw);
						}
						// Appended, not replaced; the refresh path empties data1 beforehand.
						data1.add(content[i]);
						
						
					} catch (JSONException e) {
						
						
					}
			
					
					
				}
				// The menu button becomes usable now that setData has built caozuo and
				// simpleAdapter.
				hb_iv_fresh.setClickable(true);
				listView.onRefreshComplete();
				// the footer with the "more" link is only shown for a full page
				if (data1.size() != 0) {
					// After the first load the header, footer and adapter are already attached, so
					// only a redraw is needed.
					if (homeAdapter != null) {
						homeAdapter.notifyDataSetChanged();
					} else {
						
						// Fewer than 5 posts means fewer than the 5 requested, so no footer is
						// added.
						if (data1.size() < 5) {
							homeAdapter = new MyWbAdapter(
									mContext,
									data1,
									"com.dordazo.weibo.intent.action.test.nickName",
									"com.dordazo.weibo.intent.action.test.keyWords",
									"com.dordazo.weibo.intent.action.test.datu",
									"com.dordazo.weibo.intent.action.test.zfdt");
							// A header count of 1 means the profile header is not attached yet; it
							// is added before setAdapter, and the check keeps later loads from
							// adding it twice.
							if (listView.getHeaderViewsCount() == 1)
								listView.addHeaderView(header, null, false);
							listView.setAdapter(homeAdapter);
							listView.setVisibility(View.VISIBLE);
						} else if (data1.size() >= 5) {
							homeAdapter = new MyWbAdapter(
									mContext,
									data1,
									"com.dordazo.weibo.intent.action.test.nickName",
									"com.dordazo.weibo.intent.action.test.keyWords",
									"com.dordazo.weibo.intent.action.test.datu",
									"com.dordazo.weibo.intent.action.test.zfdt");
							if (listView.getHeaderViewsCount() == 1)
								listView.addHeaderView(header, null, false);
							listView.addFooterView(bottom);
							listView.setAdapter(homeAdapter);
							listView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// No posts: the profile header is still shown, over a list with no adapter.
					if (listView.getHeaderViewsCount() == 1) {
						listView.addHeaderView(header, null, false);
						listView.setAdapter(null);
						listView.setVisibility(View.VISIBLE);
					}
				}
				// The loading panel is hidden whether or not posts were found.
				user_loadingLayout.setVisibility(View.GONE);

			} else {
				// A non-1 timeline code hides the spinner and toasts, leaving the profile header
				// as set.
				user_loadingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
			}
		} catch (Exception e) {
			user_loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 2000).show();
		}
	}

	/**
	 * Deletes a post.
	 */
	class DeleteHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				// A new Apache client per call, with a 10 s connect timeout and a 20 s socket read
				// timeout (values in milliseconds).
				HttpClient httpclient = new DefaultHttpClient();
				// timeouts
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.microblog.example/statuses/destroy.action");
				// request parameters
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				// The login name and password are read from preferences on each call, falling back
				// to empty strings when absent.
				params11.add(new BasicNameValuePair("userName", share
						.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share
						.getString("password", "")));
				params11.add(new BasicNameValuePair("contentId", params[0]));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				// The form fields are URL-encoded in GBK.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				// Body lines are joined without separators, which is enough for a single JSON
				// object.
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// The reply is read as result.status.code; only that code is kept, in
				// deleteStatus.
				JSONObject jo = new JSONObject(sb.toString());
				JSONObject jo1 = jo.getJSONObject("result");
				JSONObject status = (JSONObject) jo1.get("status");
				deleteStatus = status.getInt("code");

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
			// Runs on the UI thread: the bar spinner shown by showItem is hidden in both outcomes,
			// and the toast reports the result.
			if (deleteStatus == 1) {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "\u5fae\u535a\u5220\u9664\u6210\u529f", 2000).show();
			} else {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "\u5fae\u535a\u5220\u9664\u5931\u8d25", 2000).show();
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

	private class Holder {
		View wi_line;
		RoundAngleImageView touxiang;
		TextView name, from, shijian, zhengwen, pinglun, zhuanfa, zfnum;
		ImageView tupian, shitu;
		LinearLayout wi_ll_zf;
	}

	/**
	 * Follows the user.
	 */
	class JgzHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// timeouts
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.microblog.example/friendships/create.action");
				// request parameters
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share
						.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share
						.getString("password", "")));
				// The user to follow is sent as "userIdStr", unlike the "userId" field of the
				// unfollow and remove-follower requests.
				params11.add(new BasicNameValuePair("userIdStr", userInfo
						.getUserId() + ""));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jo = new JSONObject(sb.toString());
				JSONObject jo1 = jo.getJSONObject("result");
				JSONObject status = (JSONObject) jo1.get("status");
				// The result code lands in jiastatus for onPostExecute.
				jiastatus = status.getInt("code");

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
			if (jiastatus == 1) {
				// The style is chosen from the flags before isMyFocus is set to 1, so this must
				// stay ahead of setIsMyFocus: flags 0/1 get the style setData uses for 1/1, and
				// 0/0 the style it uses for 1/0.
				if (userInfo.getIsMyFocus() == 0 & userInfo.getIsFocusMe() == 1) {
					user_btn_gz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.guanzhu1));
					user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.xhgz), null,
							null, null);
					user_btn_gz.setText("\u76f8\u4e92\u5173\u6ce8");

				} else if (userInfo.getIsMyFocus() == 0
						& userInfo.getIsFocusMe() == 0) {
					user_btn_gz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.guanzhu1));
					user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.yiguanzhu),
							null, null, null);
					user_btn_gz.setText("\u5df2\u5173\u6ce8");

				}
				userInfo.setIsMyFocus(1);
				// With two rows, the row that opens FzActivity is appended; with three, the
				// remove-follower row is renamed to it, so a successful follow leaves three rows.
				if (caozuo.size() == 2) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", "\u5206\u7ec4");
					caozuo.add(map);
				} else {
					caozuo.get(2).put("text", "\u5206\u7ec4");
				}
				// Redraws the popup rows through the current simpleAdapter.
				simpleAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "\u5173\u6ce8\u6210\u529f", 2000).show();
			} else {
				Toast.makeText(mContext, "\u5173\u6ce8\u5931\u8d25", 2000).show();
			}
		}
	}

	/**
	 * Unfollows the user.
	 */
	class QxgzHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// timeouts
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.microblog.example/friendships/destroyfocus.action");
				// request parameters
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share
						.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share
						.getString("password", "")));
				// The unfollow target is sent as "userId".
				params11.add(new BasicNameValuePair("userId", userInfo
						.getUserId() + ""));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jo = new JSONObject(sb.toString());
				JSONObject jo1 = jo.getJSONObject("result");
				JSONObject status = (JSONObject) jo1.get("status");
				jianstatus = status.getInt("code");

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
			if (jianstatus == 1) {
				// As in JgzHttp, the style is picked from the old flags before isMyFocus is
				// cleared; both cases get the same text, with an icon that depends on isFocusMe.
				if (userInfo.getIsMyFocus() == 1 & userInfo.getIsFocusMe() == 0) {
					user_btn_gz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.guanzhu2));
					user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.jgz), null,
							null, null);
					user_btn_gz.setText("\u52a0\u5173\u6ce8");
				} else if (userInfo.getIsMyFocus() == 1
						& userInfo.getIsFocusMe() == 1) {
					user_btn_gz.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.guanzhu2));
					user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.jgz1), null,
							null, null);
					user_btn_gz.setText("\u52a0\u5173\u6ce8");

				}
				userInfo.setIsMyFocus(0);
				// The third row becomes the remove-follower row when this user still follows the
				// viewer, otherwise it is dropped. Example: flags 1/0 before the call leave caozuo
				// with two rows.
				if (userInfo.getIsFocusMe() == 1) {
					caozuo.get(2).put("text", "\u79fb\u9664\u7c89\u4e1d");
				} else {
					caozuo.remove(2);
				}
				simpleAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f", 2000).show();
			} else {
				Toast.makeText(mContext, "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25", 2000).show();
			}
		}
	}

	/**
	 * Removes the user from the follower list.
	 */
	class YcfsHttp extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// timeouts
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
						20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.microblog.example/friendships/destroyfollower.action");
				// request parameters
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share
						.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share
						.getString("password", "")));
				// The user to drop as a follower is sent as "userId", like the unfollow request.
				params11.add(new BasicNameValuePair("userId", userInfo
						.getUserId() + ""));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jo = new JSONObject(sb.toString());
				JSONObject jo1 = jo.getJSONObject("result");
				JSONObject status = (JSONObject) jo1.get("status");
				ycfs = status.getInt("code");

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
			// The remove-follower row only exists when isMyFocus is 0, so success restyles the
			// button with the 0/0 style from setData, clears isFocusMe and removes the third row.
			if (ycfs == 1) {
				user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guanzhu2));
				user_btn_gz.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.jgz), null, null,
						null);
				user_btn_gz.setText("\u52a0\u5173\u6ce8");
				userInfo.setIsFocusMe(0);
				caozuo.remove(2);
				simpleAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "\u79fb\u9664\u7c89\u4e1d\u6210\u529f", 2000).show();
			} else {
				Toast.makeText(mContext, "\u79fb\u9664\u7c89\u4e1d\u5931\u8d25", 2000).show();
			}
		}
	}

	/**
	 * Progress indicator in the header bar, looked up in findView and shown while a post is being
	 * deleted.
	 */
	ProgressBar hb_fresh_loading;

	// refreshes the list when the text size setting changes
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored.
			if (intent.getAction().equals(
					"com.dordazo.weibo.change.textsize")) {
				homeAdapter.notifyDataSetChanged();
			}
		}
	};
}
