/*
 * Runs the home timeline screen. It loads the signed-in user's timeline, friend groups and account
 * type with Volley POST requests, parses each JSON reply into Content beans in the static list
 * data1, and shows them through a HomeAdapter on a DragListView. Refresh puts newer items in front
 * through setHomeData, and load-more adds older ones at the end through setHomeData2. Both send
 * the group held in fenzuNum, so paging stays inside the chosen group. Two popups, each built on
 * first use, switch the group or open a compose screen, and one broadcast receiver reacts to
 * posting progress, group edits and text-size changes.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.GroupAdapter;
import com.dordazo.weibo.adapter.HomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.Group;
import com.dordazo.weibo.bean.ImageList;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;
import com.dordazo.weibo.view.DragListView.OnRefreshLoadingMoreListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshLoadingMoreListener lets the DragListView call onRefresh on a pull-down
 * and onLoadMore when more rows are wanted, and implementing OnItemClickListener lets timeline
 * taps arrive in onItemClick.
 */
public class HomeTabActivity extends BaseActivity implements OnRefreshLoadingMoreListener, OnItemClickListener {

	/**
	 * Screen height in pixels, set in onCreate; being static, it holds the value from the most
	 * recently created instance.
	 */
	public static int height;

	DragListView listview;
	ProgressBar hb_fresh_loading;
	LinearLayout loadingLayout;
	LinearLayout fresh_num;
	TextView num;
	TextView all;
	TextView yichang;
	LinearLayout noshuju;

	RelativeLayout header_bar;
	ImageView hb_iv_fenzu_new;

	/**
	 * Timeline items in display order, newest first. It is static, so one list is shared by every
	 * instance. Refresh inserts at the front, load-more appends, and picking a group clears it
	 * before refetching.
	 */
	public static List<Content> data1;
	/**
	 * Friend groups parsed from the groups reply; row i of the group popup and the id arrays
	 * passed to FenZuActivity both come from groups.get(i).
	 */
	List<Group> groups;
	/**
	 * share supplies userId, sent as the string "0" when the key is absent; textSize supplies the
	 * timeline font size.
	 */
	SharedPreferences share, textSize;

	LinearLayout fenzu_new;
	ListView lv_group;

	/**
	 * Group picker popup, built by showWindow on the first call and reused after that;
	 * popupWindow1 is the compose menu, built the same way by showWindow1.
	 */
	PopupWindow popupWindow;
	PopupWindow popupWindow1;

	HomeAdapter adapter;
	View view;

	/**
	 * Group names shown in the popup list; created from groups on the first showWindow and rebuilt
	 * only by setFenzuData.
	 */
	ArrayList<String> groupNames;

	GroupAdapter ga;

	/**
	 * Number of items that the current setHomeData call actually added; shown in the refresh
	 * banner, then reset to 0 when that call ends.
	 */
	int freshNum;
	/**
	 * Set by onRefresh and cleared at the end of setHomeData, so only a pull-down refresh shows
	 * the "refreshed N" banner.
	 */
	boolean isFresh;
	
	/**
	 * Becomes true after the first successful setHomeData, so the version check starts at most
	 * once per instance.
	 */
	boolean isChecked;

	int first;
	int getGroupStatus;

	String nickName = null;
	String keyWords = null;
	/**
	 * Id of the selected group; -2 is the value sent for the all-groups view.
	 */
	int currentId = -2;
	/**
	 * Sent as friendGroupId by onRefresh and onLoadMore, so both follow the last group picked; it
	 * starts at -2, the same id the first load and the "all" entry send.
	 */
	int fenzuNum = -2;
	int reminds;
	int index;
	int position;

	boolean isTopFresh;

	/**
	 * Timeline font size; it starts from the daxiao preferences (default 18) and is replaced by
	 * the text-size broadcast; static, so shared by all instances.
	 */
	public static float zitidaxiao;
	/**
	 * Application object holding the shared Volley queue mQueue and the account-type field type.
	 */
	WbApplication wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findView, whose lookups need the home_tab layout in place.
		setView(R.layout.home_tab, 1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		textSize = getSharedPreferences("daxiao", Context.MODE_PRIVATE);
		// Stored as a float and read with a default of 18 when the key has never been written.
		zitidaxiao = textSize.getFloat("size", 18);
		mContext = this;
		wb = (WbApplication) getApplicationContext();
		// One receiver object is registered five times on the application context, once per
		// action; the single unregisterReceiver in onDestroy removes all of its filters together.
		getApplicationContext().registerReceiver(userReceiver1,
				new IntentFilter("com.dordazo.weibo.intent.action.send.succeed"));
		getApplicationContext().registerReceiver(userReceiver1,
				new IntentFilter("com.dordazo.weibo.intent.action.sswb.fail"));
		getApplicationContext().registerReceiver(userReceiver1,
				new IntentFilter("com.dordazo.weibo.intent.action.sswb.going"));
		getApplicationContext().registerReceiver(userReceiver1,
				new IntentFilter("com.dordazo.weibo.fresh.fenzu"));
		getApplicationContext().registerReceiver(userReceiver1,
				new IntentFilter("com.dordazo.weibo.change.textsize"));

		setHeaderBar("人民微博", "imageView", null);

		// data1 has to exist before any request is queued, because every response handler writes
		// into it.
		data1 = new ArrayList<Content>();
		new RowReceiver(this, data1, Constants.WEIBO_PERSON, Constants.WEIBO_PIC_MAX, Constants.WEIBO_ZFPIC_MAX);
		groups = new ArrayList<Group>();

		isTopFresh = false;

		findView();
		// isConnectNet comes from BaseActivity. Offline, none of the three startup requests is
		// sent and the empty-state panel appears, but the refresh listener below is attached
		// anyway.
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener0 = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setHomeData(response);
				}
			};

			Response.ErrorListener errorListener0 = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(mContext, "获取微博失败", 3000).show();
				}
			};
			// First timeline page for all groups (-2) with neither sinceId nor maxId; setHomeData
			// handles the reply and creates the adapter once data arrives.
			String url1_0 = "http://api.microblog.example/statuses/friendstimeline.action";
			Map<String, String> requestMap1_0 = new HashMap<String, String>();
			requestMap1_0.put("userId", share.getInt("userId", 0) + "");
			requestMap1_0.put("friendGroupId", "-2");
			requestMap1_0.put("sourceCode", "16");
			// The try only wraps building and queueing the request; start() on the shared queue is
			// called after each add.
			try {
				JsonObjectRequest jsonRequest0 = new JsonObjectRequest(
						Request.Method.POST, url1_0, null, responseListener0,
						errorListener0, requestMap1_0);
				wb.mQueue.add(jsonRequest0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();

			// 查询当前账号的官微状态
			Response.Listener<JSONObject> responseListener3 = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						JSONObject result = response.getJSONObject("result");
						// The account type is stored in wb.type for showWindow1 to check. A
						// malformed reply falls into the empty catch and leaves the earlier value
						// in place.
						wb.type = result.getInt("data");
					} catch (Exception e) {
					}
				}
			};

			Response.ErrorListener errorListener3 = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
			String url3 = "http://api.microblog.example/dhgw/getUserDhgwStatus.action";
			Map<String, String> requestMap3 = new HashMap<String, String>();
			requestMap3.put("userId", share.getInt("userId", 0) + "");
			try {
				JsonObjectRequest jsonRequest3 = new JsonObjectRequest(
						Request.Method.POST, url3, null, responseListener3, errorListener3,
						requestMap3);
				wb.mQueue.add(jsonRequest3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
			// 获取分组信息
			Response.Listener<JSONObject> responseListener2 = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Startup variant: appends to groups and enables the group button, but leaves
					// groupNames alone, because the popup builds groupNames from groups on its
					// first opening.
					setFenzuData1(response);
				}
			};

			Response.ErrorListener errorListener2 = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(mContext, "获取分组信息失败", 3000).show();
				}
			};
			String url1_2 = "http://api.microblog.example/friendships/groups/show.action";
			Map<String, String> requestMap1_2 = new HashMap<String, String>();
			requestMap1_2.put("userId", share.getInt("userId", 0) + "");
			requestMap1_2.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonRequest2 = new JsonObjectRequest(
						Request.Method.POST, url1_2, null, responseListener2,
						errorListener2, requestMap1_2);
				wb.mQueue.add(jsonRequest2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			// Offline path: hides the spinner panel and shows the no-data panel with a no-network
			// message.
			loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}

		// Set in both the online and offline paths, so pull-to-refresh and load-more are always
		// wired.
		listview.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, Detail2Activity.class);
		// The list position runs one ahead of the data index (row 1 shows data1.get(0)), so
		// position 0 is a row that does not map to a timeline item; the detail screen gets only
		// the contentId.
		intent.putExtra("contentId", data1.get(position - 1).getContentId());
		startActivityForAnima(intent, getParent());
	}

	/**
	 * Looks up the home_tab views and wires the compose icon to showWindow1 and the group selector
	 * to showWindow; relies on setView having run.
	 */
	private void findView() {
		listview = (DragListView) findViewById(R.id.ht_list);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		fresh_num = (LinearLayout) findViewById(R.id.fresh_num);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		header_bar = (RelativeLayout) findViewById(R.id.hb_header_bar);
		hb_iv_fenzu_new = (ImageView) findViewById(R.id.hb_iv_fenzu_new);
		num = (TextView) findViewById(R.id.num);
		yichang = (TextView) findViewById(R.id.yichang);
		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);
		fenzu_new = (LinearLayout) findViewById(R.id.fenzu_new);
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow1(v);
			}
		});

		// The group selector is made visible here, and each tap opens the group popup anchored to
		// it.
		fenzu_new.setVisibility(View.VISIBLE);
		fenzu_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		listview.setOnItemClickListener(this);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Only sends when online. The newest item's contentId (data1.get(0)) goes as sinceId, and
		// setHomeData puts the reply in front; with an empty list sinceId is left out and a plain
		// first page is requested.
		if (isConnectNet) {
			// Marks the response as a refresh so setHomeData shows the count banner and scrolls to
			// the top.
			isFresh = true;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setHomeData(response);
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The error path calls the same two completion methods that the success
					// handlers call first, so the list is reset either way.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					Toast.makeText(mContext, "刷新微博失败", 3000).show();
				}
			};
			String url1_0 = "http://api.microblog.example/statuses/friendstimeline.action";
			Map<String, String> requestMap1_0 = new HashMap<String, String>();
			requestMap1_0.put("userId", share.getInt("userId", 0) + "");
			requestMap1_0.put("friendGroupId", fenzuNum + "");
			if (data1.size() != 0) {
				requestMap1_0.put("sinceId", data1.get(0).getContentId() + "");
			}
			requestMap1_0.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonRequest0 = new JsonObjectRequest(
						Request.Method.POST, url1_0, null, responseListener,
						errorListener, requestMap1_0);
				wb.mQueue.add(jsonRequest0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Cleared before sending so no refresh banner appears for appended items, even if an
		// earlier refresh had left the flag set.
		isFresh = false;
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setHomeData2(response);
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					Toast.makeText(mContext, "获取更多微博失败", 3000).show();
				}
			};
			String url = "http://api.microblog.example/statuses/friendstimeline.action";
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", share.getInt("userId", 0) + "");
			requestMap.put("friendGroupId", fenzuNum + "");
			if (data1.size() != 0) {
				// maxId is the oldest loaded item's id: with data1 ids [120, 110, 100] it is 100,
				// and setHomeData2 appends the reply after that item. An empty list sends no
				// maxId.
				requestMap.put("maxId", data1.get(data1.size() - 1).getContentId() + "");
			}
			requestMap.put("sourceCode", "16");
			try {
				JsonObjectRequest jsonRequest1 = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener, errorListener,
						requestMap);
				wb.mQueue.add(jsonRequest1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		}
	}

	private void showWindow(View parent) {
		// Arrow switches to the "up" image while the popup is open; the dismiss listener at the
		// end switches it back.
		hb_iv_fenzu_new.setImageResource(R.drawable.xiangshang);

		// Built only once, so the inflated view, the footer button and the adapter are reused on
		// every later opening.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 布局填充器
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			all = (TextView) view.findViewById(R.id.groupAll);
			all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "all" entry empties data1, shows the loading panel and refetches with
					// group -2. fenzuNum and currentId go back to -2, so later refresh and
					// load-more also cover all groups.
					data1.clear();
					loadingLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					noshuju.setVisibility(View.GONE);
					fenzuNum = -2;
					// 获取微博信息
					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setHomeData(response);
						}
					};

					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(mContext, "获取微博失败", 3000).show();
						}
					};
					String url1_0 = "http://api.microblog.example/statuses/friendstimeline.action";
					Map<String, String> requestMap1_0 = new HashMap<String, String>();
					requestMap1_0.put("userId", share.getInt("userId", 0) + "");
					requestMap1_0.put("friendGroupId", "-2");
					requestMap1_0.put("sourceCode", "16");
					try {
						JsonObjectRequest jsonRequest0 = new JsonObjectRequest(
								Request.Method.POST, url1_0, null, responseListener,
								errorListener, requestMap1_0);
						wb.mQueue.add(jsonRequest0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb.mQueue.start();
					currentId = -2;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			Button button = new Button(this);
			button.setText("编辑分组");
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.edit_group_selector);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FenZuActivity.class);
					// Parallel arrays for FenZuActivity: id[i] and name[i] both come from
					// groups.get(i).
					int[] id = new int[groups.size()];
					String[] name = new String[groups.size()];
					for (int i = 0; i < groups.size(); i++) {
						id[i] = groups.get(i).getGroupId();
						name[i] = groups.get(i).getGroupName();
					}
					intent.putExtra("groupId", id);
					intent.putExtra("groupName", name);
					startActivityForAnima(intent, getParent());

					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			// The edit button sits below the group rows as a footer, added before setAdapter.
			lv_group.addFooterView(button);
			// Names are copied from groups as they stand at this first opening; later group
			// updates reach the list only through setFenzuData.
			groupNames = new ArrayList<String>();
			for (int i = 0; i < groups.size(); i++) {
				groupNames.add(groups.get(i).getGroupName());
			}
			ga = new GroupAdapter(this, groupNames);
			lv_group.setAdapter(ga);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		// Focusable and outside-touchable together with a background drawable let a tap outside,
		// or the back key, dismiss the popup; these settings are applied again on every show.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- parent.getWidth() / 2;
		// Pinned to the top-right of the window; the y offset is the status bar height plus the
		// header height, minus 10 pixels, so the popup overlaps the header slightly.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0,
				getStatusBarHeight(mContext) + header_bar.getHeight() - 10);
		// Reassigned on every show. position indexes groups directly, since the list's rows are
		// built from groupNames in the same order.
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				data1.clear();
				first = 1;
				// currentId and fenzuNum both take the tapped group's id; fenzuNum is the one that
				// onRefresh and onLoadMore send afterwards.
				currentId = groups.get(position).getGroupId();
				loadingLayout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				noshuju.setVisibility(View.GONE);
				fenzuNum = groups.get(position).getGroupId();
				// 获取微博信息
				Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setHomeData(response);
					}
				};

				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "获取微博失败", 3000).show();
					}
				};
				String url1_0 = "http://api.microblog.example/statuses/friendstimeline.action";
				Map<String, String> requestMap1_0 = new HashMap<String, String>();
				requestMap1_0.put("userId", share.getInt("userId", 0) + "");
				requestMap1_0.put("friendGroupId", fenzuNum + "");
				requestMap1_0.put("sourceCode", "16");
				try {
					JsonObjectRequest jsonRequest0 = new JsonObjectRequest(
							Request.Method.POST, url1_0, null, responseListener,
							errorListener, requestMap1_0);
					wb.mQueue.add(jsonRequest0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wb.mQueue.start();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// Restores the "down" arrow however the popup closes: an item tap, the footer button, or a
		// touch outside.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				hb_iv_fenzu_new.setImageResource(R.drawable.xiangxia);
			}
		});
	}

	// 处理手机的物理按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// noDeal starts true, so Search and Back count as handled. Back opens the exit
		// confirmation instead of the default finish, and every other key returns the superclass
		// result.
		boolean noDeal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			tuiChuDialog();
			break;
		default:
			noDeal = super.onKeyDown(keyCode, event);
		}
		return noDeal;
	}

	/**
	 * Asks for confirmation before exiting; cancelling only closes the dialog.
	 */
	public void tuiChuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要退出程序吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Exit is done by broadcasting the EXIT_APP action rather than calling
						// finish(), so the app-wide exit is left to whatever receives that action.
						sendBroadcast(new Intent("com.dordazo.weibo.intent.action.EXIT_APP"));
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Static and taking a Context, so GetEdition can call it without an activity instance;
	 * confirming opens the package address with ACTION_VIEW.
	 */
	public static void downLoadDialog(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("有新版本，是否下载更新?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri
								.parse("https://static.microblog.example/t.apk");
						intent.setData(content_url);
						mContext.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 获取版本号
	public static String getVersion(Context context) {
		String version = "2.3.0";
		PackageManager manager;
		PackageInfo info = null;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	@Override
	public void onDestroy() {
		// One call is enough, because all five registrations used this same receiver object.
		getApplicationContext().unregisterReceiver(userReceiver1);
		super.onDestroy();
	}

	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Group edits elsewhere trigger a fresh group fetch; setFenzuData then replaces the
			// list instead of appending.
			if (intent.getAction().equals("com.dordazo.weibo.fresh.fenzu")) {
				Response.Listener<JSONObject> responseListener2 = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setFenzuData(response);
					}
				};

				Response.ErrorListener errorListener2 = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "分组信息更新失败", 3000).show();
					}
				};
				String url1_2 = "http://api.microblog.example/friendships/groups/show.action";
				Map<String, String> requestMap1_2 = new HashMap<String, String>();
				requestMap1_2.put("userId", share.getInt("userId", 0) + "");
				requestMap1_2.put("sourceCode", "16");
				try {
					JsonObjectRequest jsonRequest2 = new JsonObjectRequest(
							Request.Method.POST, url1_2, null, responseListener2,
							errorListener2, requestMap1_2);
					wb.mQueue.add(jsonRequest2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wb.mQueue.start();
			} else if (intent.getAction().equals("com.dordazo.weibo.intent.action.sswb.going")) {
				// No timer here; the banner stays until the success or failure broadcast replaces
				// its text and schedules hiding it.
				fresh_num.setVisibility(View.VISIBLE);
				num.setText("正在发送微博,请稍后");
			} else if (intent.getAction().equals("com.dordazo.weibo.intent.action.send.succeed")) {
				// Scrolls to row 1, the first timeline row given the offset in onItemClick, and
				// then shows the banner, which is hidden after 3 seconds.
				listview.setSelection(1);
				fresh_num.setVisibility(View.VISIBLE);
				num.setText("微博发送成功");
				// onReceive runs on the main thread, so this Handler is bound to the main looper.
				// The TimerTask runs on the Timer's daemon thread and must not touch views, so it
				// only sends message 0x100, and the Handler hides the banner when that message
				// arrives.
				Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0x100:
							fresh_num.setVisibility(View.GONE);
							break;
						}
					}
				};
				Timer mTimer = new Timer(true);
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage(0x100);
						msg.sendToTarget();
					}
				};
				mTimer.schedule(mTimerTask, 3000);
			} else if (intent.getAction().equals("com.dordazo.weibo.intent.action.sswb.fail")) {
				// Same pattern as the success branch, but the failure banner stays for 4 seconds.
				listview.setSelection(1);
				fresh_num.setVisibility(View.VISIBLE);
				num.setText("发送失败，请重试");
				Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0x100:
							fresh_num.setVisibility(View.GONE);
							break;
						}

					}
				};
				Timer mTimer = new Timer(true);
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage(0x100);
						msg.sendToTarget();
					}
				};
				mTimer.schedule(mTimerTask, 4000);
			} else if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				// Reads an int extra (default 18) into the float field; the adapter is told to
				// redraw only if the timeline has been shown at least once.
				zitidaxiao = intent.getIntExtra("textSize", 18);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Replaces groups with the reply's groups, mirrors their names into groupNames and refreshes
	 * ga. It needs the groupNames and ga that showWindow creates. A status code other than 1 shows
	 * a toast, and every exception falls into the empty catch.
	 */
	public void setFenzuData(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			JSONObject status = result.getJSONObject("status");
			int code = status.getInt("code");

			if (code == 1) {
				JSONArray personArray = (JSONArray) result.get("data");
				if (personArray != null) {
					// groups is cleared before the rebuild, so the popup rows and groups keep the
					// same order after this call.
					groups.clear();
				}
				Group[] grouped = new Group[personArray.length()];
				for (int i = 0; i < personArray.length(); i++) {
					grouped[i] = new Group();
					JSONObject personJb = personArray.getJSONObject(i);
					// groupId and groupName are required keys; a missing one throws out of the
					// loop into the outer catch, and the names and adapter are then not refreshed.
					grouped[i].setGroupId(personJb.getInt("groupId"));
					grouped[i].setGroupName(personJb.getString("groupName"));
					groups.add(grouped[i]);
				}
				groupNames.clear();
				for (int i = 0; i < groups.size(); i++) {
					groupNames.add(groups.get(i).getGroupName());
				}
				ga.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "分组信息更新失败", 3000).show();
			}
		} catch (Exception e) {
		}
	};

	/**
	 * Startup counterpart of setFenzuData. It appends without clearing, because groups is still
	 * empty at that point. The group button is enabled before parsing, so it stays clickable even
	 * if the reply is bad.
	 */
	public void setFenzuData1(JSONObject response) {
		try {
			fenzu_new.setClickable(true);
			JSONObject result = response.getJSONObject("result");
			JSONObject status = result.getJSONObject("status");
			int code = status.getInt("code");

			if (code == 1) {
				JSONArray personArray = (JSONArray) result.get("data");
				Group[] grouped = new Group[personArray.length()];
				for (int i = 0; i < personArray.length(); i++) {
					grouped[i] = new Group();
					JSONObject personJb = personArray.getJSONObject(i);
					grouped[i].setGroupId(personJb.getInt("groupId"));
					grouped[i].setGroupName(personJb.getString("groupName"));
					groups.add(grouped[i]);
				}
			} else {
				Toast.makeText(mContext, "获取分组信息失败", 3000).show();
			}
		} catch (Exception e) {
		}
	};

	/**
	 * Parses a timeline reply and inserts the items at the front of data1, used for the first
	 * load, group switches and pull-down refresh. On status code 1 each item becomes a Content
	 * with its user, an optional image list and an optional retweet. The adapter is then created
	 * or notified, and the loading panels are hidden. Any exception outside the per-item try ends
	 * the method in the empty catch.
	 */
	public void setHomeData(JSONObject response) {

		try {

			// The list's refresh and load-more states are completed before parsing, so they end
			// even when the reply is unusable.
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			JSONObject result = response.getJSONObject("result");
			JSONObject status = result.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {
				JSONArray personArray = (JSONArray) result.get("data");
				Content[] contents = new Content[personArray.length()];
				if (personArray.length() != 0) {
					for (int i = 0; i < personArray.length(); i++) {
						// Per-item try: a JSONException from any required key drops only that
						// item, and the loop moves on to the next.
						try {
							UserInfo userInfo = new UserInfo();
							UserInfo commentUser = new UserInfo();
							RetweetedStatus retw = new RetweetedStatus();
							JSONObject personJb = personArray
									.getJSONObject(i);
							contents[i] = new Content();
							// Each key read with getInt, getLong or getString here is required;
							// only imageList and retweetedStatus are checked with has().
							contents[i].setContentId(personJb
									.getInt("contentId"));
							contents[i].setForwardedNum(personJb
									.getInt("forwardedNum"));
							contents[i].setReplyNum(personJb
									.getInt("replyNum"));
							contents[i].setFavoriteTime(personJb
									.getInt("favoriteTime"));
							contents[i].setIsForward(personJb
									.getInt("isForward"));
							contents[i].setContentBody(personJb
									.getString("contentBody"));
							contents[i].setPostTime(personJb
									.getLong("postTime"));
							contents[i].setSource(personJb
									.getString("source"));
							contents[i].setSourceLink(personJb
									.getString("sourceLink"));
							contents[i].setThumbnailPic(personJb
									.getString("thumbnailPic"));
							contents[i].setMiddlePic(personJb
									.getString("middlePic"));
							contents[i].setOriginalPic(personJb
									.getString("originalPic"));

							// 取出单条微博的用户信息
							JSONObject userJb = personJb
									.getJSONObject("user");
							userInfo.setUserId(userJb.getInt("userId"));
							userInfo.setGender(userJb.getInt("gender"));
							userInfo.setFollowerNum(userJb
									.getInt("followerNum"));
							userInfo.setFocusNum(userJb
									.getInt("focusNum"));
							userInfo.setMsgNum(userJb.getInt("msgNum"));
							userInfo.setFavNum(userJb.getInt("favNum"));
							userInfo.setIsValidate(userJb
									.getInt("isValidate"));
							userInfo.setIsMyFocus(userJb
									.getInt("isMyFocus"));
							userInfo.setIsFocusMe(userJb
									.getInt("isFocusMe"));
							userInfo.setOnlineStatus(userJb
									.getInt("onlineStatus"));
							userInfo.setAllowAllActMsg(userJb
									.getInt("allowAllActMsg"));
							userInfo.setAllowAllComment(userJb
									.getInt("allowAllComment"));
							userInfo.setNickName(userJb
									.getString("nickName"));
							userInfo.setLocation(userJb
									.getString("location"));
							userInfo.setUserInfo(userJb
									.getString("userInfo"));
							// The profileImageUrl value is discarded, but the read still throws if
							// the key is missing, which drops the item. The profile image field is
							// filled from avatarLargeUrl.
							userJb.getString("profileImageUrl"); // 微博头像
							userInfo.setProfileImageUrl(userJb
									.getString("avatarLargeUrl"));
							userInfo
									.setPersonUrl(userJb.getString("personUrl"));
							userInfo
									.setCreatedAt(userJb.getString("createdAt"));
							userInfo.setAvatarLargeUrl(userJb
									.getString("avatarLargeUrl"));
							contents[i].setUserInfo(userInfo);

							// 取出imageList
							try {
								// Has its own catch, so a malformed image list leaves the item's
								// image list unset but keeps the item.
								if (personJb.has("imageList")) {
									JSONArray imageJbs = personJb
											.getJSONArray("imageList");
									List<ImageList> imageList = new ArrayList<ImageList>();
									for (int j = 0; j < imageJbs.length(); j++) {
										JSONObject imageItem = imageJbs
												.getJSONObject(j);
										Log.i("imageItem", imageItem.toString());
										ImageList image = new ImageList();
										image.setImageId(imageItem
												.getInt("imageId"));
										image.setImageNo(imageItem
												.getInt("imageNo"));
										image.setPicName(imageItem
												.getString("picName"));
										image.setSmallPicName(imageItem
												.getString("smallPicName"));
										imageList.add(image);
									}
									contents[i].setImageList(imageList);
								}
							} catch (Exception e1) {

							}

							// 如果有转发的情况就添加转发的内容
							if (personJb.has("retweetedStatus")) {
								// The retweeted user and post need the same required keys as the
								// top-level item; any missing one drops the whole outer item.
								JSONObject retwJb = personJb
										.getJSONObject("retweetedStatus");
								JSONObject commUserJb = retwJb
										.getJSONObject("user");
								commentUser.setUserId(commUserJb
										.getInt("userId"));
								commentUser.setGender(commUserJb
										.getInt("gender"));
								commentUser.setFollowerNum(commUserJb
										.getInt("followerNum"));
								commentUser.setFocusNum(commUserJb
										.getInt("focusNum"));
								commentUser.setMsgNum(commUserJb
										.getInt("msgNum"));
								commentUser.setFavNum(commUserJb
										.getInt("favNum"));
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
								commentUser
										.setAllowAllComment(commUserJb
												.getInt("allowAllComment"));
								commentUser.setNickName(commUserJb
										.getString("nickName"));
								commentUser
										.setLocation(commUserJb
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
								// 转发的ID
								retw.setContentId(retwJb
										.getInt("contentId"));
								retw.setForwardedNum(retwJb
										.getInt("forwardedNum"));
								retw.setReplyNum(retwJb.getInt("replyNum"));
								retw.setFavoriteTime(retwJb
										.getInt("favoriteTime"));
								retw.setContentBody(retwJb
										.getString("contentBody"));
								retw.setPostTime(retwJb.getLong("postTime"));
								retw.setSource(retwJb.getString("source"));
								// 转发的缩略图
								if (!retwJb.getString("thumbnailPic")
										.equals("")) {
									personJb.getString("thumbnailPic")
											.lastIndexOf("/");
								}
								retw.setThumbnailPic(retwJb
										.getString("thumbnailPic"));
								retw.setMiddlePic(retwJb
										.getString("middlePic"));
								retw.setOriginalPic(retwJb
										.getString("originalPic"));
								
								// 获取转发微博的多图
								try {
									// Same separate catch as the top-level list: a bad retweet
									// image list is skipped and the retweet is kept.
									if (retwJb.has("imageList")) {
										JSONArray imageJbs = retwJb
												.getJSONArray("imageList");
										Log.i("retwJbs", imageJbs.toString());
										List<ImageList> imageList = new ArrayList<ImageList>();
										for (int j = 0; j < imageJbs.length(); j++) {
											JSONObject imageItem = imageJbs
													.getJSONObject(j);
											Log.i("imageItem",
													imageItem.toString());
											ImageList image = new ImageList();
											image.setImageId(imageItem
													.getInt("imageId"));
											image.setImageNo(imageItem
													.getInt("imageNo"));
											image.setPicName(imageItem
													.getString("picName"));
											image.setSmallPicName(imageItem
													.getString("smallPicName"));
											imageList.add(image);
										}
										retw.setImageList(imageList);
									}
								} catch (Exception e1) {

								}
								
								
								contents[i].setRetweetedStatus(retw);
							}

							// add(i, …) keeps the reply's order at the front: with data1 [C, D]
							// and reply [A, B], A goes to index 0 giving [A, C, D], then B to
							// index 1 giving [A, B, C, D].
							data1.add(i, contents[i]);
							// Counted only after a successful add, so dropped items don't inflate
							// the banner count.
							freshNum++;
						} catch (JSONException e1) {

						}
					}
				}
				fenzu_new.setClickable(true);
				if (data1.size() != 0) {
					noshuju.setVisibility(View.GONE);
					// The adapter wraps data1 itself, so later inserts only need
					// notifyDataSetChanged rather than a new adapter.
					if (adapter == null) {
						adapter = new HomeAdapter(HomeTabActivity.this, data1);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listview.setVisibility(View.VISIBLE);
				} else {
					// An empty result after a group switch shows the no-data panel and a toast
					// instead of an empty list.
					hb_fresh_loading.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "木有数据啊", 2000).show();
				}
				hb_fresh_loading.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				// The version check starts after the first successful load, with a null view, so
				// only the download dialog can appear from here.
				if (!isChecked) {
					new GetEdition(this, null).execute();
				}
				isChecked = true;
			}
			// 下拉刷新成功，显示信息
			if (isFresh) {
				fresh_num.setVisibility(View.VISIBLE);
				num.setText("刷新了" + freshNum + "条微博");
				// Same Handler and Timer pattern as the broadcast receiver: the banner is hidden 2
				// seconds later through message 0x100 on the main thread.
				Handler mHandler1 = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0x100:
							fresh_num.setVisibility(View.GONE);
							break;
						}
					}
				};
				Timer mTimer = new Timer(true);
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = mHandler1.obtainMessage(0x100);
						msg.sendToTarget();
					}
				};
				mTimer.schedule(mTimerTask, 2000);
				// Scrolls to the first timeline row so the newly inserted items are visible.
				listview.setSelection(1);
			}
			// Reset at the end of every successful parse, so the next reply counts from zero and
			// shows no banner unless onRefresh sets the flag again.
			isFresh = false;
			freshNum = 0;

		} catch (Exception e) {
		}
	};

	/**
	 * Thin wrapper: setHomeData already catches everything itself, so this outer try adds nothing
	 * to its behaviour.
	 */
	public void setHomeData1(JSONObject response) {
		try {
			setHomeData(response);
		} catch (Exception e) {
		}
	};

	/** 微博或转发微博的多图 (imageList), 没有或读不出时为 null */
	static List<ImageList> imageList(JSONObject jb) {
		try {
			if (jb.has("imageList")) {
				JSONArray imageJbs = jb.getJSONArray("imageList");
				List<ImageList> imageList = new ArrayList<ImageList>();
				for (int j = 0; j < imageJbs.length(); j++) {
					JSONObject imageItem = imageJbs.getJSONObject(j);
					ImageList image = new ImageList();
					image.setImageId(imageItem.getInt("imageId"));
					image.setImageNo(imageItem.getInt("imageNo"));
					image.setPicName(imageItem.getString("picName"));
					image.setSmallPicName(imageItem.getString("smallPicName"));
					imageList.add(image);
				}
				return imageList;
			}
		} catch (Exception e1) {
		}
		return null;
	}

	/**
	 * Load-more counterpart of setHomeData. Items are appended after the current ones in reply
	 * order, and each also needs videoFlashUrl and videoPic, or it is dropped. It shows no banner,
	 * leaves freshNum untouched and does not start the version check.
	 */
	public void setHomeData2(JSONObject response) {
		try {
			// Both list states are completed first, as in setHomeData, so the loading footer ends
			// even if parsing fails.
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			JSONObject result = response.getJSONObject("result");
			JSONObject status = result.getJSONObject("status");
			int code = status.getInt("code");
			if (code == 1) {
				JSONArray personArray = (JSONArray) result.get("data");
				Content[] contents = new Content[personArray.length()];
				for (int i = 0; i < personArray.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						JSONObject personJb = personArray.getJSONObject(i);
						contents[i] = new Content();
						contents[i].setContentId(personJb.getInt("contentId"));
						contents[i].setForwardedNum(personJb
								.getInt("forwardedNum"));
						contents[i].setReplyNum(personJb.getInt("replyNum"));
						contents[i].setFavoriteTime(personJb
								.getInt("favoriteTime"));
						contents[i].setIsForward(personJb.getInt("isForward"));
						contents[i].setContentBody(personJb
								.getString("contentBody"));
						contents[i].setPostTime(personJb.getLong("postTime"));
						contents[i].setSource(personJb.getString("source"));
						contents[i].setSourceLink(personJb
								.getString("sourceLink"));
						contents[i].setThumbnailPic(personJb
								.getString("thumbnailPic"));
						contents[i]
								.setMiddlePic(personJb.getString("middlePic"));
						contents[i].setOriginalPic(personJb
								.getString("originalPic"));
						contents[i].setVideoFlashUrl(personJb
								.getString("videoFlashUrl"));
						contents[i].setVideoPic(personJb
								.getString("videoPic"));
						// 取出单条微博的用户信息
						JSONObject userJb = personJb.getJSONObject("user");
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
						userJb.getString("profileImageUrl"); // 微博头像
						userInfo.setProfileImageUrl(userJb
								.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						contents[i].setUserInfo(userInfo);
						// Goes through the static helper, so an absent or unreadable list is
						// stored as null rather than left unset.
						contents[i].setImageList(imageList(personJb));// 取出imageList
						// 如果有转发的情况就添加转发的内容
						if (personJb.has("retweetedStatus")) {
							JSONObject retwJb = personJb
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
							// 转发的ID
							retw.setContentId(retwJb.getInt("contentId"));
							retw.setForwardedNum(retwJb.getInt("forwardedNum"));
							retw.setReplyNum(retwJb.getInt("replyNum"));
							retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
							retw.setContentBody(retwJb.getString("contentBody"));
							retw.setPostTime(retwJb.getLong("postTime"));
							retw.setSource(retwJb.getString("source"));
							// 转发的缩略图
							if (!retwJb.getString("thumbnailPic").equals("")) {
								// The retweet's other fields follow the same required-key rule as
								// in setHomeData; a missing key drops the outer item.
								personJb.getString("thumbnailPic").lastIndexOf("/");
							}
							retw.setThumbnailPic(retwJb
									.getString("thumbnailPic"));
							retw.setMiddlePic(retwJb.getString("middlePic"));
							retw.setOriginalPic(retwJb.getString("originalPic"));
							retw.setImageList(imageList(retwJb));// 获取转发微博的多图
							contents[i].setRetweetedStatus(retw);
						}
						// Plain append keeps reply order after the oldest loaded item: with data1
						// ids [120, 110] and reply [100, 90], the result is [120, 110, 100, 90].
						data1.add(contents[i]);
					} catch (JSONException e1) {

					}
				}
				fenzu_new.setClickable(true);
				// data1 can only be empty here if it was already empty and every reply item was
				// dropped or the reply had none.
				if (data1.size() != 0) {
					noshuju.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new HomeAdapter(HomeTabActivity.this, data1);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listview.setVisibility(View.VISIBLE);
				} else {
					hb_fresh_loading.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "木有数据啊", 2000).show();
				}
				loadingLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
	};

	/**
	 * Reads the status_bar_height field of the internal dimen class by reflection to get a
	 * resource id, then converts that id to a pixel size. Any failure returns 0, so the popups
	 * then sit just under the header bar.
	 */
	public int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	ImageView hb_iv_write;

	/**
	 * Compose menu: the first entry opens SendWbActivity. The second opens SendGwActivity unless
	 * wb.type is 1, in which case a toast is shown instead. The popup is built once and shown
	 * top-left at the same height as the group popup.
	 */
	public void showWindow1(final View parent) {
		if (popupWindow1 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 布局填充器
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
					// wb.type is filled asynchronously at startup; until that reply arrives it
					// keeps whatever the application object holds.
					if (wb.type == 1) {
						Toast.makeText(mContext, "对不起，官微账号不能发布官微", 3000)
								.show();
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
			// Fixed width of 300 pixels, with the height wrapping the two entries.
			popupWindow1 = new PopupWindow(view, 300, LayoutParams.WRAP_CONTENT);
		}
		// Same focus, outside-touch and background settings as the group popup, so a tap outside
		// closes it.
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0,
				getStatusBarHeight(mContext) + header_bar.getHeight() - 10);
	}

	/** 比较 edition.txt 与本机版本: 有新版本时问是否下载, 否则显示 zuixin (可为 null) */
	static class GetEdition extends AsyncTask<String, Void, Void> {

		/**
		 * context is used for the version lookup and the dialog, and zuixin may be null.
		 */
		Context context;
		View zuixin;
		/**
		 * Stays 0 when the fetch fails or the text isn't a number; onPostExecute then shows
		 * nothing.
		 */
		float edition;

		GetEdition(Context context, View zuixin) {
			this.context = context;
			this.zuixin = zuixin;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				URL url = new URL("https://static.microblog.example/edition.txt");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line;
					StringBuffer sb = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					try {
						edition = Float.parseFloat(sb.toString().trim());
					} catch (Exception e) {
					}
				} else {
					throw new RuntimeException("请求url失败");
				}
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
			// Builds a float from the three-part versionName: "2.3.1" splits into ["2", "3", "1"]
			// and becomes "2.31", which parses to 2.31. A remote edition of 2.4 is larger, so the
			// dialog appears. A name without exactly three parts leaves f1 at 0, so any positive
			// edition prompts.
			String[] oldVersion = getVersion(context).split("\\.");
			float f1 = 0;
			if (oldVersion != null && oldVersion.length == 3) {
				f1 = Float.parseFloat(oldVersion[0] + "." + oldVersion[1] + oldVersion[2]);
			}
			// With a failed fetch, edition is 0: it is not greater than f1 (at least 0), and the
			// else branch needs edition above 0, so nothing is shown.
			if (edition > f1) {
				downLoadDialog(context);
			} else if (zuixin != null && edition > 0) {
				zuixin.setVisibility(View.VISIBLE);
			}
		}

	}

}
