/*
 * Shows the signed-in user's own profile page: a header with avatar, name, region, bio and counts
 * sits above a list of that user's recent posts, with pull-to-refresh, a footer that opens more
 * posts, and long-press deletion. On create, when online, three Volley POST requests go onto the
 * application's shared queue, each keyed by the userId stored in the "myself" preferences. The
 * unread-reminder reply feeds the fans badge through setRemindData, the profile reply fills
 * userInfo and then setData, and the timeline reply is parsed by setWbData into data1, which
 * MyWbAdapter displays. A refresh repeats the profile and timeline requests and empties data1
 * before parsing again. Header clicks open other screens carrying userInfo's id, and a deletion
 * runs DeleteHttp off the UI thread, then drops the row at deletePos when the server reports
 * success.
 */
package com.dordazo.weibo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.MyWbAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.Remind;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.NewDragListView;
import com.dordazo.weibo.view.NewDragListView.OnRefreshLoadingMoreListener;
import com.dordazo.weibo.view.RoundAngleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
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

/**
 * Screen for the signed-in user's own posts; BaseActivity supplies setView, setHeaderBar,
 * register, isConnectNet, mContext and startActivityForAnima, which this class leans on
 * throughout.
 */
public class NewMyWbActivity extends BaseActivity implements OnClickListener {
	/**
	 * The "myself" preferences; they supply the userId sent with every request and the login name
	 * and password sent with deletions.
	 */
	SharedPreferences share;
	UserInfo userInfo;
	RoundAngleImageView user_iv_tx;
	TextView user_tv_name, user_tv_location, user_tv_info, user_tv_fensi,
			user_tv_guanzhu, user_tv_sc, user_tv_sum, yichang, atta, fenzu,
			fasixin, mt_tv_popNum;
	ImageView back;
	RelativeLayout user_re_jj;
	Button user_btn_gz, hb_btn_right;
	LinearLayout user_ll_zl, user_ll_fans, user_ll_gz, user_ll_sc,
			nwi_ll_more, user_loadingLayout, noshuju;
	NewDragListView listView;
	View view, bottom, header;
	/**
	 * Posts shown in the list, shared with MyWbAdapter; rows are appended by setWbData, cleared on
	 * refresh and removed one at a time by DeleteHttp.
	 */
	List<Content> data1;
	/**
	 * Reminder entries parsed from the unread-reminder reply; setRemindData only appends to it, so
	 * a second call would keep the earlier entries too.
	 */
	List<Remind> remind;
	/**
	 * Stays null until the first non-empty timeline reply; after that, replies only call
	 * notifyDataSetChanged instead of rebuilding the list.
	 */
	MyWbAdapter homeAdapter;
	int newFans;
	PopupWindow popupWindow, popupWindow1;
	/**
	 * Index into data1 of the row being deleted, set in showItem before DeleteHttp starts and read
	 * back in onPostExecute.
	 */
	int deletePos;
	/**
	 * Server status code from the last deletion; 1 means success, and it stays 0 if the request or
	 * parsing throws.
	 */
	int deleteStatus;
	/**
	 * Taken from the "wb" intent extra; 0 shows the back arrow and sends the edit button to
	 * ZiliaoActivity, while any other value shows the write icon, restyles the four header cells
	 * and sends the edit button to MyInfoActivity.
	 */
	int isShouye, deleteFansStatus;
	RelativeLayout header_bar;
	ImageView hb_iv_fresh, hb_iv_write;
	boolean isDelete;
	ProgressBar hb_fresh_loading;
	/**
	 * Application object holding the Volley queue mQueue and the account type checked before
	 * official posting.
	 */
	WbApplication wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing "wb" extra defaults to 0, the back-arrow layout.
		isShouye = intent.getIntExtra("wb", 0);
		setView(R.layout.newmywb, 1);
		wb = (WbApplication) getApplicationContext();
		setHeaderBar("我的微博", null, null);
		share = getSharedPreferences("myself", Activity.MODE_PRIVATE);
		mContext = this;
		userInfo = new UserInfo();
		data1 = new ArrayList<Content>();
		// Handed the same data1 list and the two picture broadcast actions.
		new RowReceiver(this, data1, null, Constants.MYWB_DATU_BRODCAST, Constants.MYWB_ZFDT_BRODCAST);
		remind = new ArrayList<Remind>();
		// Lets a text-size change broadcast redraw the rows through userReceiver1.
		register(userReceiver1, "com.dordazo.weibo.change.textsize");
		// Views must be looked up before the requests below are queued, because their callbacks
		// write into these views.
		findView();
		// Without a connection no request is sent; the loading layout is swapped for the
		// empty-state message in the else branch.
		if (isConnectNet) {
			Listener<JSONObject> responseListener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setRemindData(response);
				}
			};
			ErrorListener errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};

			String urlPath = "http://t.people.com.cn/remind/unread.action";
			JsonObjectRequest jsonObjectRequest = null;
			Map<String, String> map = new HashMap<String, String>();
			// A missing stored userId is sent as the string "0".
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("sourceCode", "16");
			try {
				jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
						urlPath, null, responseListener, errorListener, map);
				// Any exception from building or queuing the request is only printed; no toast is
				// shown and the badge simply stays hidden.
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// start is called after each add; the three requests share one queue, so their replies
			// can arrive in any order.
			wb.mQueue.start();

			Listener<JSONObject> responseListener1 = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setUserData(response);
				}
			};
			ErrorListener errorListener1 = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Only the profile and timeline failures hide the loading layout; the reminder
					// failure above just shows a toast.
					user_loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};

			WbApplication wb1 = (WbApplication) getApplicationContext();
			String urlPath1 = "http://t.people.com.cn/users/show.action";
			JsonObjectRequest jsonObjectRequest1 = null;
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("userId", share.getInt("userId", 0) + "");
			// The same id goes in both fields because the page shows the viewer's own profile.
			map1.put("myUserId", share.getInt("userId", 0) + "");
			map1.put("sourceCode", "16");
			try {
				jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST,
						urlPath1, null, responseListener1, errorListener1, map1);
				wb1.mQueue.add(jsonObjectRequest1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb1.mQueue.start();

			Listener<JSONObject> responseListener2 = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setWbData(response);
				}
			};
			ErrorListener errorListener2 = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					user_loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};

			WbApplication wb2 = (WbApplication) getApplicationContext();
			String urlPath2 = "http://t.people.com.cn/statuses/usertimeline.action";
			JsonObjectRequest jsonObjectRequest2 = null;
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("userId", share.getInt("userId", 0) + "");
			// Asks for five posts, the same threshold setWbData uses to decide whether to add the
			// footer.
			map2.put("count", "5");
			map2.put("sourceCode", "16");
			try {
				jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST,
						urlPath2, null, responseListener2, errorListener2, map2);
				wb2.mQueue.add(jsonObjectRequest2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb2.mQueue.start();
		} else {
			// Offline path: the spinner is hidden and the no-data layout with its message is shown
			// instead of the list.
			user_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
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
	 * Binds the activity's views and those of the inflated header, picks the layout variant from
	 * isShouye and wires every click, item and refresh listener; onCreate calls it once before any
	 * reply can arrive.
	 */
	public void findView() {
		header_bar = (RelativeLayout) findViewById(R.id.hb_header_bar);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setText("设置");
		hb_btn_right.setVisibility(View.VISIBLE);
		// The right header button opens the settings screen with a slide-left animation.
		hb_btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SetActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		hb_iv_fresh = (ImageView) findViewById(R.id.hb_iv_fresh);
		hb_iv_fresh.setImageDrawable(getResources().getDrawable(R.drawable.more));
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		// The write icon starts hidden and is shown again below only when isShouye is not 0.
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		listView = (NewDragListView) findViewById(R.id.newmywblist);
		// The footer and the header are inflated detached; setWbData attaches them to the list
		// once it knows how many posts came back.
		bottom = LayoutInflater.from(mContext).inflate(R.layout.bottom1, null);
		header = LayoutInflater.from(mContext).inflate(R.layout.mywb_header,
				null);
		user_iv_tx = (RoundAngleImageView) header.findViewById(R.id.user_iv_tx);
		mt_tv_popNum = (TextView) header.findViewById(R.id.mt_tv_popNum);
		user_tv_name = (TextView) header.findViewById(R.id.user_tv_name);
		user_tv_location = (TextView) header.findViewById(R.id.user_tv_location);
		user_tv_info = (TextView) header.findViewById(R.id.user_tv_info);
		user_tv_fensi = (TextView) header.findViewById(R.id.user_tv_fensi);
		user_tv_guanzhu = (TextView) header.findViewById(R.id.user_tv_guanzhu);
		user_tv_sc = (TextView) header.findViewById(R.id.user_tv_sc);
		user_tv_sum = (TextView) header.findViewById(R.id.user_tv_sum);
		user_btn_gz = (Button) header.findViewById(R.id.user_btn_gz);
		user_btn_gz.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edit_detail_selector));
		user_btn_gz.setText("编辑个人资料");
		user_ll_zl = (LinearLayout) header.findViewById(R.id.user_ll_zl);
		user_ll_fans = (LinearLayout) header.findViewById(R.id.user_ll_fans);
		user_ll_sc = (LinearLayout) header.findViewById(R.id.user_ll_sc);
		nwi_ll_more = (LinearLayout) header.findViewById(R.id.nwi_ll_more);
		user_ll_sc.setVisibility(View.VISIBLE);
		user_ll_gz = (LinearLayout) header.findViewById(R.id.user_ll_gz);
		user_re_jj = (RelativeLayout) header.findViewById(R.id.user_re_jj);
		// The loading, error text and no-data views belong to the activity layout, not to the list
		// header.
		user_loadingLayout = (LinearLayout) findViewById(R.id.user_loadingLayout);
		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);

		// Picks the entry layout: 0 shows the back arrow, any other value shows the write icon and
		// sets the same background on all four header cells.
		if (isShouye == 0) {
			back.setVisibility(View.VISIBLE);
		} else {
			hb_iv_write.setVisibility(View.VISIBLE);
			user_ll_sc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mywb));
			user_ll_fans.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mywb));
			user_ll_zl.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mywb));
			user_ll_gz.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.mywb));
		}
		// All of these go to this class's onClick, which switches on the view id.
		user_re_jj.setOnClickListener(this);
		user_ll_zl.setOnClickListener(this);
		user_ll_fans.setOnClickListener(this);
		user_ll_gz.setOnClickListener(this);
		user_btn_gz.setOnClickListener(this);
		user_ll_sc.setOnClickListener(this);
		user_iv_tx.setOnClickListener(this);
		hb_iv_write.setOnClickListener(this);
		// The footer opens the full post list for the current user's id; it is added only when a
		// reply held five or more posts.
		bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("myUserId", userInfo.getUserId());
				intent.setClass(mContext, MoreWbActivity.class);
				startActivityForAnima(intent, getParent());
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, Detail2Activity.class);
				// The list holds two headers before the first post, so position 2 maps to data1
				// index 0 and position 5 to index 3.
				intent.putExtra("contentId",
						data1.get(arg2 - 2).getContentId());
				startActivityForAnima(intent, getParent());
			}
		});
		// Pull-to-refresh sends only the profile and timeline requests again; the reminder badge
		// is not refreshed.
		listView.setOnRefreshListener(new OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				if (isConnectNet) {
					Listener<JSONObject> responseListener1 = new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setUserData(response);
						}
					};
					ErrorListener errorListener1 = new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the refresh indicator is simply stopped, so the old rows
							// stay in place.
							listView.onRefreshComplete();
						}
					};

					WbApplication wb1 = (WbApplication) getApplicationContext();
					String urlPath1 = "http://t.people.com.cn/users/show.action";
					JsonObjectRequest jsonObjectRequest1 = null;
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("userId", share.getInt("userId", 0) + "");
					map1.put("myUserId", share.getInt("userId", 0) + "");
					map1.put("sourceCode", "16");
					try {
						jsonObjectRequest1 = new JsonObjectRequest(
								Request.Method.POST, urlPath1, null,
								responseListener1, errorListener1, map1);
						wb1.mQueue.add(jsonObjectRequest1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb1.mQueue.start();

					Listener<JSONObject> responseListener2 = new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// data1 is cleared only when the reply arrives, so the current
								// rows stay visible until new ones replace them; setWbData then
								// fills the same list and, since homeAdapter already exists, only
								// notifies it.
								if (data1 != null) {
									data1.clear();
									setWbData(response);
								}
							} catch (Exception e) {
							}
						}
					};
					ErrorListener errorListener2 = new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listView.onRefreshComplete();
						}
					};

					WbApplication wb2 = (WbApplication) getApplicationContext();
					String urlPath2 = "http://t.people.com.cn/statuses/usertimeline.action";
					JsonObjectRequest jsonObjectRequest2 = null;
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("userId", share.getInt("userId", 0) + "");
					map2.put("count", "5");
					map2.put("sourceCode", "16");
					try {
						jsonObjectRequest2 = new JsonObjectRequest(
								Request.Method.POST, urlPath2, null,
								responseListener2, errorListener2, map2);
						wb2.mQueue.add(jsonObjectRequest2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb2.mQueue.start();
				} else {
					// Offline refresh ends immediately with no request.
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Routes header clicks by view id, sending userInfo's id to the target screen; if the profile
	 * reply has not yet arrived, that id is whatever a new UserInfo holds.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		// BaseActivity's own click handling runs first for every view, including those not listed
		// below.
		super.onClick(arg0);
		int viewId = arg0.getId();
		Intent intent = new Intent();
		switch (viewId) {
		
		case R.id.hb_iv_write:
			// The write icon opens the two-choice popup anchored under the header bar.
			showWindow1(arg0);
			break;
			
		case R.id.user_iv_tx:
			intent.setClass(mContext, MaxImageActivity.class);
			// The avatar opens a full-size image screen using the avatarLargeUrl value that
			// setUserData stored as the profile image.
			intent.putExtra("url", userInfo.getProfileImageUrl());
			startActivityForAnima(intent, getParent());
			break;
		// The edit button's target depends on isShouye: 0 opens ZiliaoActivity, any other value
		// opens MyInfoActivity, both with userId and myUserId set to the same id.
		case R.id.user_btn_gz:
			if (isShouye == 0) {
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("myUserId", userInfo.getUserId());
				intent.setClass(this, ZiliaoActivity.class);
				startActivityForAnima(intent, getParent());
			} else {
				intent.putExtra("userId", userInfo.getUserId());
				intent.putExtra("myUserId", userInfo.getUserId());
				intent.setClass(this, MyInfoActivity.class);
				startActivityForAnima(intent, getParent());
			}
			break;
			
		case R.id.user_re_jj:
			intent.putExtra("userId", userInfo.getUserId());
			intent.setClass(this, ZiliaoActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.user_ll_zl:
			intent.putExtra("userId", userInfo.getUserId());
			intent.setClass(this, ZiliaoActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.user_ll_gz:
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, GuanZhuActivity.class);
			startActivityForAnima(intent, getParent());
			break;
			
		case R.id.user_ll_fans:
			Intent deleteFans = new Intent();
			// Opening the fans list hides the new-fans badge and broadcasts the tip-removal action
			// before the screen starts.
			mt_tv_popNum.setVisibility(View.GONE);
			deleteFans.setAction("com.dordazo.weibo.delete.fan.tip");
			sendBroadcast(deleteFans);
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(mContext, FansActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.user_ll_sc:
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, ScActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the parsed userInfo into the header views; setUserData calls it on the UI thread
	 * after each successful profile reply.
	 */
	public void setData() {
		String url = userInfo.getProfileImageUrl();
		// The feixin drawable is shown until the avatar image loads, and it remains if the load
		// fails.
		UrlImageViewHelper.setUrlDrawable(user_iv_tx, url, R.drawable.feixin);
		user_tv_name.setText(userInfo.getNickName());
		// The location arrives as a numeric region code and is turned into a region name for
		// display.
		user_tv_location.setText(getLocation(userInfo.getLocation()));
		user_tv_info.setText(userInfo.getUserInfo());
		user_tv_fensi.setText(userInfo.getFollowerNum() + "");
		user_tv_guanzhu.setText(userInfo.getFocusNum() + "");
		user_tv_sc.setText(userInfo.getFavNum() + "");
		// The post count is wrapped in a prefix and suffix; DeleteHttp rewrites this same text
		// after a successful delete.
		user_tv_sum.setText("共" + userInfo.getMsgNum() + "条");
	}

	/**
	 * Maps the two-digit region code from the profile to its region name by a chained equality
	 * test.
	 */
	public String getLocation(String location) {
		// Codes are compared as strings, so "11" matches but "011" does not; any code outside the
		// table, empty ones included, yields an empty string.
		return location.equals("11") ? "北京" : location.equals("12") ? "天津"
				: location.equals("13") ? "河北" : location.equals("14") ? "山西"
						: location.equals("15") ? "内蒙古"
								: location.equals("21") ? "辽宁"
										: location.equals("22") ? "吉林"
												: location.equals("23") ? "黑龙江"
														: location
																.equals("31") ? "上海"
																: location
																		.equals("32") ? "江苏"
																		: location
																				.equals("33") ? "浙江"
																				: location
																						.equals("34") ? "安徽"
																						: location
																								.equals("35") ? "福建"
																								: location
																										.equals("36") ? "江西"
																										: location
																												.equals("37") ? "山东"
																												: location
																														.equals("41") ? "河南"
																														: location
																																.equals("42") ? "湖北"
																																: location
																																		.equals("43") ? "湖南"
																																		: location
																																				.equals("44") ? "广东"
																																				: location
																																						.equals("45") ? "广西"
																																						: location
																																								.equals("46") ? "海南"
																																								: location
																																										.equals("50") ? "重庆"
																																										: location
																																												.equals("51") ? "四川"
																																												: location
																																														.equals("52") ? "贵州"
																																																: location
																																																		.equals("53") ? "云南"
																																																		: location
																																																				.equals("54") ? "西藏"
																																																				: location
																																																						.equals("61") ? "陕西"
																																																								: location
																																																										.equals("62") ? "甘肃"
																																																												: location
																																																														.equals("63") ? "青海"
																																																																: location
																																																																		.equals("64") ? "宁夏"
																																																																				: location
																																																																						.equals("65") ? "新疆"
																																																																								: location
																																																																										.equals("71") ? "台湾"
																																																																												: location
																																																																														.equals("81") ? "香港"
																																																																																: location
																																																																																		.equals("82") ? "澳门"
																																																																																				: location
																																																																																						.equals("91") ? "国外"
																																																																																								: location
																																																																																										.equals("") ? ""
																																																																																										: "";
	}

	/**
	 * Shows a two-item dialog for a long-pressed row; only the first item deletes, and the second
	 * simply lets the dialog close.
	 */
	private void showItem(int id) {
		// Subtracts the two list headers from the list position, so a long press at position 3
		// targets data1 index 1.
		final int pos = id - 2;
		final String[] items = new String[] { "删除", "取消" };
		final Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						switch (paramInt) {
						case 0:
							hb_fresh_loading.setVisibility(View.VISIBLE);
							// deletePos is stored before the task starts so onPostExecute knows
							// which row to remove.
							deletePos = pos;
							// The content id is sent as a string, which DeleteHttp reads as
							// params[0].
							new DeleteHttp().execute(data1.get(pos).getContentId() + "");
							break;
						}
					}
				});

		builder.create().show();
	}

	/**
	 * Parses the unread-reminder reply; only a status code of 1 is acted on, and any parse error
	 * is silently ignored.
	 */
	public void setRemindData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject contents = data.getJSONObject("status");
			int codes = contents.getInt("code");
			if (codes == 1) {
				JSONArray contents1 = (JSONArray) data.get("data");
				Remind[] mind = new Remind[contents1.length()];
				for (int i = 0; i < contents1.length(); i++) {
					mind[i] = new Remind();
					JSONObject json = contents1.getJSONObject(i);
					mind[i].setRemindType(json.getInt("remindType"));
					mind[i].setRemindCount(json.getInt("remindCount"));
					// Each parsed entry is appended to the remind field rather than replacing
					// earlier ones.
					remind.add(mind[i]);
				}
				
				int count = 0;
				if (remind.size() != 0) {
					// Reminders of type 2 drive the fans badge; if several entries have type 2,
					// the last one's count wins.
					for (int j = 0; j < remind.size(); j++) {
						if (remind.get(j).getRemindType() == 2) {
							count = remind.get(j).getRemindCount();
						}
					}
				}
				// A zero count hides the badge, and any other count is shown as its number, for
				// example 7 becomes "7".
				if (count != 0) {
					mt_tv_popNum.setVisibility(View.VISIBLE);
					mt_tv_popNum.setText(count + "");
				} else {
					mt_tv_popNum.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the shared userInfo from the profile reply and then redraws the header; parse errors
	 * are swallowed, leaving the header as it was.
	 */
	public void setUserData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject contents = data.getJSONObject("status");
			int codes = contents.getInt("code");
			if (codes == 1) {
				JSONObject contents1 = (JSONObject) data.get("data");
				// Without a userId key the fields are left unchanged, but setData still runs and
				// redraws the header from the current values.
				if (contents1.has("userId")) {
					userInfo.setUserId(contents1.getInt("userId"));
					userInfo.setGender(contents1.getInt("gender"));
					userInfo.setFollowerNum(contents1.getInt("followerNum"));
					userInfo.setFocusNum(contents1.getInt("focusNum"));
					userInfo.setMsgNum(contents1.getInt("msgNum"));
					userInfo.setFavNum(contents1.getInt("favNum"));
					userInfo.setIsValidate(contents1.getInt("isValidate"));
					userInfo.setIsMyFocus(contents1.getInt("isMyFocus"));
					userInfo.setIsFocusMe(contents1.getInt("isFocusMe"));
					userInfo.setOnlineStatus(contents1.getInt("onlineStatus"));
					userInfo.setAllowAllActMsg(contents1
							.getInt("allowAllActMsg"));
					userInfo.setAllowAllComment(contents1
							.getInt("allowAllComment"));
					userInfo.setNickName(contents1.getString("nickName"));
					userInfo.setLocation(contents1.getString("location"));
					userInfo.setUserInfo(contents1.getString("userInfo"));
					// The profile image URL is read from avatarLargeUrl, the same key as the
					// avatar field below.
					userInfo.setProfileImageUrl(contents1
							.getString("avatarLargeUrl"));
					userInfo.setPersonUrl(contents1.getString("personUrl"));
					userInfo.setCreatedAt(contents1.getString("createdAt"));
					userInfo.setAvatarLargeUrl(contents1
							.getString("avatarLargeUrl"));
				}
				setData();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns a timeline reply into Content rows appended to data1, then builds or refreshes the
	 * list; the first non-empty reply also decides the header, footer and long-press wiring.
	 */
	public void setWbData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			// The refresh indicator is stopped as soon as the reply has a result object, before
			// the status code is checked.
			listView.onRefreshComplete();
			JSONObject contents = data.getJSONObject("status");
			int codes = contents.getInt("code");
			if (codes == 1) {
				JSONArray contents1 = (JSONArray) data.get("data");
				Content[] content1 = new Content[contents1.length()];
				JSONObject item;
				for (int i = 0; i < contents1.length(); i++) {
					// Each post is parsed inside its own try, so a post missing a key is skipped
					// while the rest are still added.
					try {
						// This local UserInfo shadows the field; it describes the post's author
						// and never touches the header's userInfo.
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						item = contents1.getJSONObject(i);
						content1[i] = new Content();
						content1[i].setContentId(item.getInt("contentId"));
						content1[i].setForwardedNum(item
								.getInt("forwardedNum"));
						content1[i].setReplyNum(item.getInt("replyNum"));
						content1[i].setFavoriteTime(item.getInt("favoriteTime"));
						content1[i].setContentBody(item.getString("contentBody"));
						content1[i].setPostTime(item.getLong("postTime"));
						content1[i].setSource(item.getString("source"));
						content1[i].setSourceLink(item.getString("sourceLink"));
						content1[i].setThumbnailPic(item.getString("thumbnailPic"));
						content1[i].setMiddlePic(item.getString("middlePic"));
						content1[i].setOriginalPic(item.getString("originalPic"));
						content1[i].setVideoFlashUrl(item.getString("videoFlashUrl"));
						content1[i].setVideoPic(item.getString("videoPic"));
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
						userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
						content1[i].setUserInfo(userInfo);
						
						// A repost carries the reposted status with its own author; that author's
						// profile image comes from profileImageUrl, unlike the post's own author.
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
							content1[i].setRetweetedStatus(retw);
						}
						// A post is appended only after all of its fields, and any repost, parsed
						// without error.
						data1.add(content1[i]);
					} catch (JSONException e) {
					}
				}
				// When data1 is empty after parsing, the else branch shows just the header with no
				// adapter.
				if (data1.size() != 0) {
					if (homeAdapter != null) {
						homeAdapter.notifyDataSetChanged();
					} else {
						// The first non-empty reply decides the layout: fewer than five posts (one
						// page, since five are requested) gets no footer but does get long-press
						// deletion; five or more gets the footer and no long-press listener.
						if (data1.size() < 5) {
							homeAdapter = new MyWbAdapter(mContext, data1,
									"com.dordazo.weibo.intent.action.mywb.nickName",
									"com.dordazo.weibo.intent.action.mywb.keyWords",
									"com.dordazo.weibo.intent.action.mywb.datu",
									"com.dordazo.weibo.intent.action.mywb.zfdt");
							// The list is expected to start with one header; the profile header is
							// added only in that state, so later calls never add it twice.
							if (listView.getHeaderViewsCount() == 1)
								listView.addHeaderView(header, null, false);
							listView.setAdapter(homeAdapter);
							listView.setVisibility(View.VISIBLE);
							listView.setOnItemLongClickListener(new OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									showItem(position);
									// Returning false leaves the long press unconsumed.
									return false;
								}
							});
						} else if (data1.size() >= 5) {
							homeAdapter = new MyWbAdapter(mContext, data1,
									"com.dordazo.weibo.intent.action.mywb.nickName",
									"com.dordazo.weibo.intent.action.mywb.keyWords",
									"com.dordazo.weibo.intent.action.mywb.datu",
									"com.dordazo.weibo.intent.action.mywb.zfdt");
							if (listView.getHeaderViewsCount() == 1)
								listView.addHeaderView(header, null, false);
							// The footer is added before setAdapter, so it appears below the last
							// post.
							listView.addFooterView(bottom);
							listView.setAdapter(homeAdapter);
							listView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Empty reply: the header still appears, but only on the first call, while the
					// list holds just one header.
					if (listView.getHeaderViewsCount() == 1) {
						listView.addHeaderView(header, null, false);
						listView.setAdapter(null);
						listView.setVisibility(View.VISIBLE);
					}
				}
				// The loading layout is hidden only after a status code of 1; any other code
				// leaves the spinner showing.
				user_loadingLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the posting-choice popup below the header bar; the popup and its two listeners are
	 * built once and reused on later taps.
	 */
	public void showWindow1(View parent) {
		// The popup is created only on first use, so later calls reuse the same view and
		// listeners.
		if (popupWindow1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.select_type, null);
			TextView faweibo = (TextView) view.findViewById(R.id.faweibo);
			faweibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow1 != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, SendWbActivity.class);
						startActivityForAnima(intent);
						popupWindow1.dismiss();
					}
				}
			});
			
			TextView guanwei = (TextView) view.findViewById(R.id.guanwei);
			guanwei.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accounts whose wb.type is 1 get a refusal toast instead of the official-post
					// screen.
					if (wb.type == 1) {
						Toast.makeText(mContext, "对不起，官微账号不能发布官微", 3000).show();
						popupWindow1.dismiss();
					} else {
						if (popupWindow1 != null) {
							Intent intent = new Intent();
							intent.setClass(mContext, SendGwActivity.class);
							startActivityForAnima(intent);
							popupWindow1.dismiss();
						}
					}
				}
			});
			
			// The popup is 300 pixels wide and as tall as its content.
			popupWindow1 = new PopupWindow(view, 300, LayoutParams.WRAP_CONTENT);
		}
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		// A background drawable is set alongside outside-touchable so that a tap outside the popup
		// dismisses it.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		// The y offset is status bar height plus header bar height minus 10; for example 50 + 96 −
		// 10 places the popup at 136 pixels from the top-left corner.
		popupWindow1.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, getStatusBarHeight(mContext) + header_bar.getHeight() - 10);
	}
	
	// Reads the internal status_bar_height dimension via reflection
	public int getStatusBarHeight(Context context){
	    // Stays 0 when any reflective step fails, so the popup then sits directly under the header
	    // bar's height minus 10.
	    int statusBarHeight = 0;
	    try{
	        // Looks up the platform's internal dimension class by name, since the field is not in
	        // the public resource ids.
	        Class<?> c = Class.forName("com.android.internal.R$dimen");
	        Object obj = c.newInstance();
	        Field field = c.getField("status_bar_height");
	        // The field holds a resource id, which is read as text and parsed back to an int
	        // before being resolved to pixels.
	        int x = Integer.parseInt(field.get(obj).toString());
	        statusBarHeight = context.getResources().
	        getDimensionPixelSize(x);
	    }

	    catch(Exception e1){
	        // Failures are only printed; the caller gets 0.
	        e1.printStackTrace();
	    }
	    return statusBarHeight;
	}

	/**
	 * Redraws the post list when the text-size broadcast arrives, so rows pick up the new size;
	 * nothing happens before the adapter exists.
	 */
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				if (homeAdapter != null) {
					homeAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Deletes one post on a background thread and, back on the UI thread, updates the list and the
	 * post count; its result is passed through the activity's deleteStatus and deletePos fields.
	 */
	class DeleteHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Reset first, so any failure below leaves 0 and counts as a failed delete.
			deleteStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/statuses/destroy.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// The stored login name and password are sent with each delete, empty when none is
				// saved.
				params1.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				params1.add(new BasicNameValuePair("password", share.getString("password", "")));
				params1.add(new BasicNameValuePair("contentId", params[0]));
				params1.add(new BasicNameValuePair("sourceCode", "16"));
				// The form is encoded as GBK.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// The reply is read line by line and joined without line breaks before being
				// parsed as JSON.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject jb = new JSONObject(sb.toString());
				JSONObject json = jb.getJSONObject("result");
				JSONObject contents1 = (JSONObject) json.get("status");
				// Only the status code is kept; any exception above leaves it at 0.
				deleteStatus = contents1.getInt("code");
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
			// Runs on the UI thread; the progress indicator is hidden in both branches.
			if (deleteStatus == 1) {
				hb_fresh_loading.setVisibility(View.GONE);
				// Removes the row at the index saved in showItem, so data1 must not have shifted
				// since the dialog was shown.
				data1.remove(deletePos);
				homeAdapter.notifyDataSetChanged();
				// The total count is lowered by one locally rather than fetched again, for example
				// 12 posts become 11 in the header.
				userInfo.setMsgNum(userInfo.getMsgNum() - 1);
				user_tv_sum.setText("共" + userInfo.getMsgNum() + "条");
				Toast.makeText(mContext, "微博删除成功", 2000).show();
			} else {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "微博删除失败", 2000).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
