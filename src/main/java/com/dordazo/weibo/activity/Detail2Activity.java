/*
 * Shows one post, whose id comes from the "contentId" intent extra, along with its reposts and
 * comments. onCreate posts a detail request through the application's shared Volley queue. setData
 * fills the header view from the reply and then chains a request for the first page of reposts,
 * which setZfData parses. The two NewDragListViews share one inflated header and one "load more"
 * footer, and the nd_rb1/nd_rb2 tabs switch which list is visible. The comment list gets the
 * header and fetches its first page only the first time its tab is opened. Deleting a comment and
 * adding a favorite run as AsyncTasks with HttpClient, and every reply is judged by
 * result.status.code, where 1 means success.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.DetailAdapter;
import com.dordazo.weibo.adapter.DetailPlAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.ImageList;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.utils.ImageLoader;
import com.dordazo.weibo.utils.NewTextUtil;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.NewDragListView;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.TextViewFixTouchConsume;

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

//正文
public class Detail2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Background of the quoted original post; setData makes it visible only when the post carries
	 * a retweetedStatus.
	 */
	LinearLayout zhuanfa_bg;
	// 正文
	RelativeLayout detail1_re_all, detail1_re_author, detail2_re;
	// 头像
	RoundAngleImageView detail1_iv_tx;
	// 昵称
	TextView detail1_tv_name;
	// 正文
	TextViewFixTouchConsume detail1_tv_content;
	// 时间
	TextView detail2_time;
	// 来源
	TextView detail1_tv_from;
	// 原文
	TextViewFixTouchConsume detail1_tv_zhuanfa;
	// 图片
	ImageView detail2_iv_tupian;
	// 视图
	ImageView detail2_iv_shitu;
	/**
	 * Loads the single-thumbnail images of the post and of the quoted original into
	 * detail2_iv_tupian and detail2_iv_shitu.
	 */
	ImageLoader imageLoader;
	// 转发数
	TextView nd_rb1;
	// 评论数
	TextView nd_rb2;
	// 布局
	LinearLayout nd_ll_top1, zf_ll, pl_ll;
	/**
	 * header is inflated once in findView and attached to each list as a non-selectable header;
	 * bottom is the footer that loads older items for whichever list is visible.
	 */
	View header, bottom;
	// 转发
	NewDragListView detail2_list;
	// 评论
	NewDragListView detail2_list1;
	/**
	 * The spinner and the "load more" label both sit inside the footer; a footer click shows the
	 * spinner, and every parse or error path swaps the label back in.
	 */
	LinearLayout loading_layout;
	TextView load_more_tv;

	/**
	 * Created on the first successful repost parse; its existence marks that the repost list
	 * already has its header and adapter.
	 */
	DetailAdapter zfAdapter;
	/**
	 * Stays null until the comments tab is first opened and its first page parses with code 1, so
	 * every caller checks it for null.
	 */
	DetailPlAdapter plAdapter;
	Button detail_btn_zf, detail_btn_pl, detail_btn_sc;

	/**
	 * Assigned only in setData when the detail reply has code 1; the author, picture, long-press
	 * and delete handlers read it.
	 */
	Content singleContent;

	/**
	 * Result code of the last favorite request; reset to 0 at the start of each run so that an
	 * exception reads as failure.
	 */
	int scStatus;

	/**
	 * loadingLayout is the full-screen loading panel, separate from the footer's loading_layout;
	 * noshuju is the panel that holds the yichang message.
	 */
	LinearLayout loadingLayout, noshuju;

	// 异常提示
	TextView yichang;

	/**
	 * Index into data1 of the comment picked by long press; the delete dialog and
	 * DeleteCommnts.onPostExecute read it later, after the list may have been touched again.
	 */
	int position;

	/**
	 * contentId defaults to 0 when the launching intent carries no "contentId" extra.
	 */
	int contentId, inCreat,plInCreat;

	int position1;

	/**
	 * Status code of the detail reply, kept as a field by setData.
	 */
	int status;

	ProgressBar hb_fresh_loading;

	ImageView back;

	/**
	 * Private "myself" preferences, read for userId (default 0), loginName and password.
	 */
	SharedPreferences share;

	/**
	 * zftop/pltop are true while a pull-to-refresh request is pending, and they make the parsers
	 * insert new rows at the front. checkPl is true while the comments tab is shown. firstPl is
	 * true until the comment adapter exists.
	 */
	boolean zftop, firstZf, pltop, firstPl, checkPl;

	/**
	 * Nine thumbnail slots for the post's image list; setData hides all of them and then shows the
	 * first imageSize.
	 */
	ImageView[] imas = new ImageView[9];

	ImageView hb_iv_write;

	/**
	 * Comments shown in detail2_list1, kept in server order, with new ones inserted at the front
	 * on refresh and older ones appended by the footer.
	 */
	List<MyPinglun> data1;

	/**
	 * Reposts shown in detail2_list; the first element's id drives refresh and the last element's
	 * id drives paging.
	 */
	List<Content> data2;

	/**
	 * On the text-size action, rebinds the rows of both lists; the comment adapter may not exist
	 * yet, which is why it is null-checked.
	 */
	private BroadcastReceiver userReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.dordazo.weibo.change.textsize")) {
				intent.getIntExtra("textSize", 18);
				zfAdapter.notifyDataSetChanged();
				if (plAdapter != null) {
					plAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * The order matters here: the lists must exist before they are handed to RowReceiver, and
	 * findView must run before any request because the listeners write to the views it looks up.
	 */
	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		mContext = this;

		setView(R.layout.detail3, 1);

		// 设置头部
		setHeaderBar("微博正文", null, null);
		share = getSharedPreferences("myself", MODE_PRIVATE);
		data1 = new ArrayList<MyPinglun>();
		data2 = new ArrayList<Content>();
		// Each list is handed to a RowReceiver together with its own broadcast constant, one for
		// comments and one for reposts.
		new RowReceiver(this, data1, Constants.DTWBPL_TX_BRODCAST, null, null);
		new RowReceiver(this, data2, Constants.DTWBZF_TX_BRODCAST, null, null);
		imageLoader = new ImageLoader(mContext);
		contentId = getIntent().getIntExtra("contentId", 0);
		findView();
		// isConnectNet comes from BaseActivity; without a connection no request is made and the
		// error panel is shown at once.
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject arg0) {
					setData(arg0);
				}
			};

			// Any network or parse failure of the detail request replaces the loading panel with
			// the error panel and a toast.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("出错了");
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};

			WbApplication wb = (WbApplication) getApplicationContext();

			String url = "http://t.people.com.cn/statuses/show.action";

			Map<String, String> map = new HashMap<String, String>();
			// The stored userId is sent with every list request; it is 0 when none has been saved.
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("contentId", contentId + "");
			map.put("sourceCode", "16");

			// Only building and queueing the request is guarded, and start() is still called if
			// construction throws.
			try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Request.Method.POST, url, null, responseListener,
						errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();// 执行
		} else {
			loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
			Toast.makeText(mContext, "请连接网络", 2000).show();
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

	/**
	 * Resets the tab flags, looks up the activity views and the views of the shared header and
	 * footer, and wires every click, long-press and refresh listener. It makes no network calls
	 * itself.
	 */
	private void findView() {

		firstZf = true;
		firstPl = true;
		checkPl = false;
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		// 没数据
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		// 异常
		yichang = (TextView) findViewById(R.id.yichang);

		detail1_re_all = (RelativeLayout) findViewById(R.id.detail1_re_all);

		// The footer is inflated with a null parent; it is attached to a list only after a first
		// page is big enough to suggest more remain.
		bottom = LayoutInflater.from(mContext)
				.inflate(R.layout.footer, null);
		loading_layout = (LinearLayout) bottom
				.findViewById(R.id.loading_layout);
		load_more_tv = (TextView) bottom.findViewById(R.id.load_more_tv);
		// Pages backwards in whichever list is visible by sending the id of the last loaded item
		// as maxId. For example, with 20 reposts whose last contentId is 980, the request carries
		// maxId=980, and setZfData appends the reply because zftop is false.
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading_layout.setVisibility(View.VISIBLE);
				load_more_tv.setVisibility(View.GONE);
				// Visibility decides the target list, so it depends on the tab handlers keeping
				// exactly one list visible.
				if (detail2_list.getVisibility() == View.VISIBLE) {

					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							setZfData(arg0);
						}
					};

					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hb_fresh_loading.setVisibility(View.GONE);
							loading_layout.setVisibility(View.GONE);
							load_more_tv.setVisibility(View.VISIBLE);
						}
					};

					WbApplication wb = (WbApplication) getApplicationContext();

					String url = "http://t.people.com.cn/statuses/reposttimeline.action";

					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", share.getInt("userId", 0) + "");
					map.put("contentId", contentId + "");
					// This needs data2 to be non-empty; the footer is only attached after a first
					// repost page of at least 20 items.
					map.put("maxId", data2.get(data2.size() - 1).getContentId()
							+ "");
					map.put("sourceCode", "16");

					try {
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
								Request.Method.POST, url, null, responseListener,
								errorListener, map);
						wb.mQueue.add(jsonObjectRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb.mQueue.start();// 执行
				} else if (detail2_list1.getVisibility() == View.VISIBLE) {
					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							setPlData(arg0);
						}
					};

					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hb_fresh_loading.setVisibility(View.GONE);
							loading_layout.setVisibility(View.GONE);
							load_more_tv.setVisibility(View.VISIBLE);
						}
					};

					WbApplication wb = (WbApplication) getApplicationContext();

					String url = "http://t.people.com.cn/comments/show.action";

					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", share.getInt("userId", 0) + "");
					map.put("contentId", contentId + "");
					// Comments page by replyId rather than contentId; the footer is only attached
					// after more than 9 comments have loaded.
					map.put("maxId", data1.get(data1.size() - 1).getReplyId() + "");
					map.put("sourceCode", "16");

					try {
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
								Request.Method.POST, url, null, responseListener,
								errorListener, map);
						wb.mQueue.add(jsonObjectRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb.mQueue.start();// 执行
				}
			}
		});

		header = LayoutInflater.from(mContext).inflate(R.layout.detail2top,
				null);
		// 作者整体
		detail1_re_author = (RelativeLayout) header
				.findViewById(R.id.detail1_re_author);
		detail2_re = (RelativeLayout) header.findViewById(R.id.detail2_re);
		// 头像
		detail1_iv_tx = (RoundAngleImageView) header
				.findViewById(R.id.detail2_iv_tx);
		// 名称
		detail1_tv_name = (TextView) header
				.findViewById(R.id.detail2_tv_name);
		// 转发数
		nd_rb1 = (TextView) header.findViewById(R.id.nd_rb1);
		// 评论数
		nd_rb2 = (TextView) header.findViewById(R.id.nd_rb2);
		// 正文
		detail1_tv_content = (TextViewFixTouchConsume) header
				.findViewById(R.id.detail2_tv_content);
		// 原文
		detail1_tv_zhuanfa = (TextViewFixTouchConsume) header
				.findViewById(R.id.detail2_tv_zhuanfa);
		// 布局
		nd_ll_top1 = (LinearLayout) header.findViewById(R.id.nd_ll_top1);
		// 转发/评论标签
		zf_ll = (LinearLayout) header.findViewById(R.id.zf_ll_s);
		pl_ll = (LinearLayout) header.findViewById(R.id.pl_ll_s);

		zhuanfa_bg = (LinearLayout) header.findViewById(R.id.zhuanfa_bg);
		// 视图
		detail2_iv_shitu = (ImageView) header
				.findViewById(R.id.detail2_iv_shitu);
		// 图片
		detail2_iv_tupian = (ImageView) header
				.findViewById(R.id.detail2_iv_tupian);
		// 时间
		detail2_time = (TextView) header.findViewById(R.id.detail2_time);
		// 来源
		detail1_tv_from = (TextView) header
				.findViewById(R.id.detail1_tv_from);
		// 加载中
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		detail2_list = (NewDragListView) findViewById(R.id.detail2_list);

		detail2_list1 = (NewDragListView) findViewById(R.id.detail2_list1);

		detail_btn_zf = (Button) findViewById(R.id.detail1_btn_zf);
		detail_btn_pl = (Button) findViewById(R.id.detail1_btn_pl);
		detail_btn_sc = (Button) findViewById(R.id.detail1_btn_sc);

		imas[0] = (ImageView) header.findViewById(R.id.imas1);
		imas[1] = (ImageView) header.findViewById(R.id.imas2);
		imas[2] = (ImageView) header.findViewById(R.id.imas3);
		imas[3] = (ImageView) header.findViewById(R.id.imas4);
		imas[4] = (ImageView) header.findViewById(R.id.imas5);
		imas[5] = (ImageView) header.findViewById(R.id.imas6);
		imas[6] = (ImageView) header.findViewById(R.id.imas7);
		imas[7] = (ImageView) header.findViewById(R.id.imas8);
		imas[8] = (ImageView) header.findViewById(R.id.imas9);

		hb_fresh_loading = (ProgressBar) findViewById(R.id.hb_fresh_loading);

		// 监听
		detail_btn_zf.setOnClickListener(this);
		detail_btn_pl.setOnClickListener(this);
		detail_btn_sc.setOnClickListener(this);
		// 点击作者区域
		detail1_re_author.setOnClickListener(this);

		nd_rb1.setOnClickListener(this);
		nd_rb2.setOnClickListener(this);
		detail2_re.setOnClickListener(this);
		nd_ll_top1.setOnClickListener(this);
		detail2_iv_tupian.setOnClickListener(this);
		detail2_iv_shitu.setOnClickListener(this);

		// List positions run two ahead of data2 indexes, so position 5 opens the repost at data2
		// index 3. Position 1 is skipped.
		detail2_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 != 1) {
					// Opens the repost composer prefilled with that repost's author, body and id,
					// so the new repost targets that repost rather than the main post.
					Intent intent = new Intent(mContext, SendZfActivity.class);
					intent.putExtra("nickName", data2.get(arg2 - 2)
							.getUserInfo().getNickName());
					intent.putExtra("contentBody", data2.get(arg2 - 2)
							.getContentBody());
					intent.putExtra("contentId", data2.get(arg2 - 2)
							.getContentId());
					startActivityForAnima(intent, getParent());
				}
			}
		});

		// Only the author of the main post, matched by userId against the stored login, gets the
		// delete dialog. The listener returns true so that a long press never also fires the item
		// click.
		detail2_list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (singleContent.getUserInfo().getUserId() == share.getInt("userId", 0)) {
					showItem(arg2 - 2);
				}
				return true;
			}
		});

		// Opens the comment composer against the main post, prefilled with the nickname of the
		// comment that was tapped; data indexes are again position minus 2.
		detail2_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 != 0) {
					Intent intent = new Intent(mContext, SendPlActivity.class);
					intent.putExtra("nickName", data1.get(arg2 - 2)
							.getUserInfo().getNickName());
					intent.putExtra("contentId", singleContent.getContentId());
					startActivityForAnima(intent, getParent());
				}

			}
		});

		// Pull-to-refresh on reposts. With rows loaded it asks only for items newer than data2[0]
		// through sinceId; with none loaded it asks for the first page. In both cases zftop makes
		// setZfData insert at the front.
		detail2_list.setOnRefreshListener(new NewDragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				if (isConnectNet) {
					// If the device is offline, nothing is sent and the refresh indicator is left
					// as it is.
					if (data2.size() > 0) {
						zftop = true;

						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								setZfData(arg0);
							}
						};

						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								detail2_list.onRefreshComplete();
								Toast.makeText(mContext, "获取信息失败", 2000).show();
							}
						};

						WbApplication wb = (WbApplication) getApplicationContext();

						String url = "http://t.people.com.cn/statuses/reposttimeline.action";

						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", share.getInt("userId", 0) + "");
						map.put("contentId", contentId + "");
						// data2[0] is the newest loaded repost, so sinceId limits the reply to
						// reposts that came after it.
						map.put("sinceId", data2.get(0).getContentId() + "");

						map.put("sourceCode", "16");

						try {
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									Request.Method.POST, url, null, responseListener,
									errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
						wb.mQueue.start();// 执行
					} else {
						zftop = true;

						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								setZfData(arg0);
							}
						};

						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								detail2_list.onRefreshComplete();
								Toast.makeText(mContext, "获取信息失败", 2000).show();
							}
						};

						WbApplication wb = (WbApplication) getApplicationContext();

						String url = "http://t.people.com.cn/statuses/reposttimeline.action";

						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", share.getInt("userId", 0) + "");
						map.put("contentId", contentId + "");
						map.put("sourceCode", "16");

						try {
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									Request.Method.POST, url, null, responseListener,
									errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
						wb.mQueue.start();// 执行
					}
				}
			}

		});

		// The same refresh scheme for comments, keyed by data1[0].replyId; its error path only
		// ends the refresh, without a toast.
		detail2_list1.setOnRefreshListener(new NewDragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				if (isConnectNet) {
					if (data1.size() > 0) {
						pltop = true;

						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								setPlData(arg0);
							}
						};

						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								detail2_list1.onRefreshComplete();
							}
						};

						WbApplication wb = (WbApplication) getApplicationContext();

						String url = "http://t.people.com.cn/comments/show.action";

						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", share.getInt("userId", 0) + "");
						map.put("contentId", contentId + "");
						map.put("sinceId", data1.get(0).getReplyId() + "");

						map.put("sourceCode", "16");

						try {
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									Request.Method.POST, url, null, responseListener,
									errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
						wb.mQueue.start();// 执行
					} else {
						pltop = true;

						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								setPlData(arg0);
							}
						};

						Response.ErrorListener errorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								detail2_list1.onRefreshComplete();
							}
						};

						WbApplication wb = (WbApplication) getApplicationContext();

						String url = "http://t.people.com.cn/comments/show.action";

						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", share.getInt("userId", 0) + "");
						map.put("contentId", contentId + "");
						map.put("sourceCode", "16");

						try {
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									Request.Method.POST, url, null, responseListener,
									errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
						wb.mQueue.start();// 执行
					}
				}
			}

		});

	}

	/**
	 * Offers delete or cancel for the comment at data index arg2. The index is saved in the
	 * position field because both the dialog callback and the task's result handler read it later.
	 */
	private void showItem(final int arg2) {
		final String[] items = { "删除", "取消" };
		position = arg2;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Which 0 is the delete entry; the progress bar is shown until
						// DeleteCommnts.onPostExecute hides it.
						switch (which) {
						case 0:
							hb_fresh_loading.setVisibility(View.VISIBLE);
							new DeleteCommnts().execute(data1.get(position)
									.getReplyId()
									+ "");
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Posts a comment delete with the stored login name and password, the main post id and the
	 * comment id. deleteStatus stays 0 when any step throws, so onPostExecute then reports
	 * failure.
	 */
	class DeleteCommnts extends AsyncTask<String, Void, Void> {
		int deleteStatus;

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Allows 10 s to connect and 20 s between reads before the request fails into the
				// empty catch.
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000); // 读取超时
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/comments/destroy.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				params11.add(new BasicNameValuePair("contentId", singleContent
						.getContentId() + ""));
				params11.add(new BasicNameValuePair("commentId", params[0] + ""));
				params11.add(new BasicNameValuePair("sourceCode",
						"16"));
				// The form body is encoded as GBK, not UTF-8.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(
						params11, "GBK");
				httpRequest.setEntity(ientity);

				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();

				// Lines are joined without separators, which leaves the JSON text intact because
				// line breaks between tokens are insignificant.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject js = new JSONObject(sb.toString());
				JSONObject result = js.getJSONObject("result");
				JSONObject contents = (JSONObject) result.get("status");
				deleteStatus = contents.getInt("code");
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread. The local row is removed only on code 1, at the index saved
			// by showItem, and then the adapter rebinds.
			if (deleteStatus == 1) {
				hb_fresh_loading.setVisibility(View.GONE);
				data1.remove(position);
				if (plAdapter != null) {
					plAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, "删除成功", 1000).show();
			} else {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "删除失败", 1000).show();
			}
		}
	}

	/**
	 * Routes clicks on the bottom buttons, the author area, both pictures and the two count tabs;
	 * the base class sees each click first.
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);

		int id = arg0.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.detail1_btn_zf:
			// The repost composer always gets contentId; nickname and body are added only when the
			// post itself quotes another one.
			intent.putExtra("contentId", contentId);
			if (singleContent != null && singleContent.getRetweetedStatus() != null) {
				intent.putExtra("nickName", singleContent.getUserInfo()
						.getNickName());
				intent.putExtra("contentBody", singleContent.getContentBody());
			}
			intent.setClass(this, SendZfActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		case R.id.detail1_btn_pl:
			intent.putExtra("contentId", contentId);
			intent.setClass(this, SendPlActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		// Favoriting runs off the main thread; ScHttp's onPostExecute hides the progress bar
		// again.
		case R.id.detail1_btn_sc:
			hb_fresh_loading.setVisibility(View.VISIBLE);
			new ScHttp().execute();
			break;
		// The author's profile is opened by nickname, not by userId.
		case R.id.detail1_re_author:
			intent.setClass(mContext, OtherActivity.class);
			intent.putExtra("nickName", singleContent.getUserInfo()
					.getNickName());
			startActivityForAnima(intent,getParent());
			break;
		// A tap on the single thumbnail opens the original-size picture of the post; the quoted
		// picture uses the original-size URL of the retweet instead.
		case R.id.detail2_iv_tupian:
			Intent intent1 = new Intent(mContext, MaxImageActivity.class);
			intent1.putExtra("url", singleContent.getOriginalPic());
			startActivityForAnima(intent1,getParent());
			break;
		case R.id.detail2_iv_shitu:
			Intent intent2 = new Intent(mContext, MaxImageActivity.class);
			intent2.putExtra("url", singleContent.getRetweetedStatus()
					.getOriginalPic());
			startActivityForAnima(intent2,getParent());
			break;
		// Switches back to reposts only if comments are showing. The repost list already holds its
		// data, so nothing is fetched, and the tab text, icon and underline are swapped.
		case R.id.nd_rb1:
			if (checkPl) {
				checkPl = false;
				nd_rb1.setTextColor(Color.RED);
				zf_ll.setVisibility(View.VISIBLE);
				nd_rb1.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.single_zf_s1), null, null, null);
				nd_rb2.setTextColor(Color.BLACK);
				pl_ll.setVisibility(View.GONE);
				nd_rb2.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.single_pl_n1), null, null, null);
				detail2_list1.setVisibility(View.GONE);
				detail2_list.setVisibility(View.VISIBLE);
			}
			break;
		// Switches to comments only if reposts are showing, so a second tap on the same tab does
		// nothing.
		case R.id.nd_rb2:
			if (!checkPl) {

				nd_rb1.setTextColor(Color.BLACK);
				nd_rb1.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.single_zf_n1), null, null, null);
				nd_rb2.setTextColor(Color.RED);
				zf_ll.setVisibility(View.GONE);
				pl_ll.setVisibility(View.VISIBLE);
				nd_rb2.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.single_pl_s1), null, null, null);
				detail2_list1.setVisibility(View.VISIBLE);
				detail2_list.setVisibility(View.GONE);

				// On the first opening, the shared header is added to the comment list before
				// setPlData calls setAdapter, because older ListView versions refuse headers added
				// after an adapter. Then the first comment page is requested.
				if (firstPl) {

					hb_fresh_loading.setVisibility(View.VISIBLE);
					detail2_list1.addHeaderView(header, null, false);
					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							setPlData(arg0);
						}
					};

					Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On error only the progress bar is hidden; firstPl stays true, so the
							// next switch to comments repeats the header add and the request.
							hb_fresh_loading.setVisibility(View.GONE);
						}
					};

					WbApplication wb = (WbApplication) getApplicationContext();

					String url = "http://t.people.com.cn/comments/show.action";

					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", share.getInt("userId", 0) + "");
					map.put("contentId", contentId + "");
					map.put("sourceCode", "16");
					try {
						JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
								Request.Method.POST, url, null, responseListener,
								errorListener, map);
						wb.mQueue.add(jsonObjectRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb.mQueue.start();// 执行
				}
				// checkPl is set after the first-load branch, so it is true even while the first
				// comment page is still in flight.
				checkPl = true;
			}
			break;
		default:
			break;
		}
	}



	/**
	 * Parses the detail reply into singleContent, renders the header and then requests the first
	 * repost page. Any missing required key throws a JSONException into the silent outer catch,
	 * which skips the rest of the method, including the repost request.
	 */
	public void setData(JSONObject arg0) {
		try {
			JSONObject result = arg0.getJSONObject("result");
			JSONObject contents1 = (JSONObject) result.get("status");
			status = contents1.getInt("code");

			// A code other than 1 takes the else branch, which hides the post and shows the
			// deleted-post message.
			if (status == 1) {

				JSONObject contents = (JSONObject) result.get("data");

				singleContent = new Content();
				UserInfo userInfo = new UserInfo();

				singleContent.setContentId(contents.getInt("contentId"));
				singleContent.setForwardedNum(contents.getInt("forwardedNum"));
				singleContent.setReplyNum(contents.getInt("replyNum"));
				singleContent.setFavoriteTime(contents.getInt("favoriteTime"));
				singleContent.setContentBody(contents.getString("contentBody"));
				singleContent.setPostTime(contents.getLong("postTime"));
				singleContent.setSource(contents.getString("source"));
				singleContent.setSourceLink(contents.getString("sourceLink"));
				singleContent
						.setThumbnailPic(contents.getString("thumbnailPic"));
				singleContent.setMiddlePic(contents.getString("middlePic"));
				singleContent.setOriginalPic(contents.getString("originalPic"));
				singleContent.setVideoFlashUrl(contents
						.getString("videoFlashUrl"));
				singleContent.setVideoPic(contents.getString("videoPic"));

				JSONObject userJb = contents.getJSONObject("user");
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

				// profileImageUrl must be present, since getString throws without it, but the
				// avatar shown is avatarLargeUrl.
				userJb.getString("profileImageUrl");
				// 头像使用大图
				userInfo.setProfileImageUrl(userJb
						.getString("avatarLargeUrl"));

				userInfo.setPersonUrl(userJb.getString("personUrl"));
				userInfo.setCreatedAt(userJb.getString("createdAt"));
				userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));

				singleContent.setUserInfo(userInfo);
				// The image list is parsed in its own try, so a malformed entry drops only the
				// image list and leaves the rest of the post.
				try {
					if (contents.has("imageList")) {

						JSONArray imageJbs = contents
								.getJSONArray("imageList");
						List<ImageList> imageList = new ArrayList<ImageList>();
						for (int j = 0; j < imageJbs.length(); j++) {
							JSONObject imageItem = imageJbs.getJSONObject(j);

							Log.i("imageItem", imageItem.toString());
							ImageList image = new ImageList();

							image.setImageId(imageItem.getInt("imageId"));
							image.setImageNo(imageItem.getInt("imageNo"));

							image.setPicName(imageItem.getString("picName"));

							image.setSmallPicName(imageItem
									.getString("smallPicName"));
							imageList.add(image);
						}

						singleContent.setImageList(imageList);
					}
				} catch (Exception e) {
				}

				// The quoted original is optional; when it is absent, getRetweetedStatus stays
				// null, and the repost button and the quoted-text section test for that.
				if (contents.has("retweetedStatus")) {
					UserInfo commentUser = new UserInfo();

					RetweetedStatus retw = new RetweetedStatus();

					JSONObject retwJb = contents
							.getJSONObject("retweetedStatus");

					JSONObject commUserJb = retwJb.getJSONObject("user");

					commentUser.setUserId(commUserJb.getInt("userId"));
					commentUser.setGender(commUserJb.getInt("gender"));
					commentUser.setFollowerNum(commUserJb
							.getInt("followerNum"));
					commentUser.setFocusNum(commUserJb.getInt("focusNum"));
					commentUser.setMsgNum(commUserJb.getInt("msgNum"));
					commentUser.setFavNum(commUserJb.getInt("favNum"));
					commentUser.setIsValidate(commUserJb.getInt("isValidate"));

					commentUser.setIsMyFocus(commUserJb.getInt("isMyFocus"));
					commentUser.setIsFocusMe(commUserJb.getInt("isFocusMe"));
					commentUser
							.setOnlineStatus(commUserJb.getInt("onlineStatus"));
					commentUser.setAllowAllActMsg(commUserJb
							.getInt("allowAllActMsg"));
					commentUser.setAllowAllComment(commUserJb
							.getInt("allowAllComment"));
					commentUser.setNickName(commUserJb.getString("nickName"));
					commentUser.setLocation(commUserJb.getString("location"));
					commentUser
							.setUserInfo(commUserJb.getString("userInfo"));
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
					retw.setForwardedNum(retwJb.getInt("forwardedNum"));
					retw.setReplyNum(retwJb.getInt("replyNum"));
					retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
					retw.setContentBody(retwJb.getString("contentBody"));
					retw.setPostTime(retwJb.getLong("postTime"));
					retw.setSource(retwJb.getString("source"));
					retw.setThumbnailPic(retwJb.getString("thumbnailPic"));
					retw.setMiddlePic(retwJb.getString("middlePic"));
					retw.setOriginalPic(retwJb.getString("originalPic"));

					singleContent.setRetweetedStatus(retw);
				}

				// The feixin drawable shows until the avatar download completes.
				String url = singleContent.getUserInfo().getProfileImageUrl();
				UrlImageViewHelper.setUrlDrawable(detail1_iv_tx, url,
						R.drawable.feixin);

				detail1_tv_name.setText(singleContent.getUserInfo()
						.getNickName());
				// The body size comes from the static HomeTabActivity.zitidaxiao, which is read
				// once here.
				detail1_tv_content
						.setTextSize(HomeTabActivity.zitidaxiao);
				// The body is formatted by NewTextUtil with this view's own pair of action
				// strings, and LocalLinkMovementMethod makes the spans in it clickable.
				detail1_tv_content.setText(NewTextUtil.formatContent(
						singleContent.getContentBody(), mContext,"com.dordazo.weibo.intent.action.dtwbnr.nickName","com.dordazo.weibo.intent.action.dtwbnr.keyWords"));
				detail1_tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
						.getInstance());
				detail2_time.setText(TimeUtil.getTimeStr(singleContent
						.getPostTime()) + "");
				detail1_tv_from.setText(singleContent.getSource());

				if (singleContent.getThumbnailPic() != null
						&& !singleContent.getThumbnailPic().equals("")) {
					detail2_iv_tupian.setVisibility(View.VISIBLE);

					String url2 = singleContent.getThumbnailPic();
					imageLoader.DisplayImage(url2, detail2_iv_tupian);
				}
				// Picture layout: all nine slots and the single thumbnail are hidden first, then
				// either the grid or the single thumbnail is shown. For example, an image list of
				// 3 shows imas[0] to imas[2] and leaves the thumbnail hidden.
				int imageSize = 0;
				boolean isMultiPic = false;
				detail2_iv_tupian.setVisibility(View.GONE);

				for (int j = 0; j < 9; j++) {
					imas[j].setVisibility(View.GONE);
				}
				if (singleContent.getImageList() != null) {
					imageSize = singleContent.getImageList().size();
				}
				if (imageSize > 0) {
					isMultiPic = true;
					for (int i = 0; i < imageSize; i++) {
						imas[i].setVisibility(View.VISIBLE);
						// Grid cells load the small picture names, which are relative paths joined
						// to the site root.
						String imgUrl = "http://t.people.com.cn/"
								+ singleContent.getImageList().get(i)
										.getSmallPicName();
						UrlImageViewHelper.setUrlDrawable(imas[i], imgUrl,
								R.drawable.feixin);
					}
				}

				// The single thumbnail is used only when there is no image list, and an empty
				// thumbnail string means the post has no picture.
				if(!isMultiPic) {
					if (singleContent.getThumbnailPic().length() == 0) {
					} else {
						detail2_iv_tupian.setVisibility(View.VISIBLE);
						String tupianURL = singleContent.getThumbnailPic();
						UrlImageViewHelper.setUrlDrawable(detail2_iv_tupian, tupianURL,R.drawable.loading);
					}
				}
				
				if (singleContent.getRetweetedStatus() != null) {
					zhuanfa_bg.setVisibility(View.VISIBLE);
					detail1_tv_zhuanfa.setVisibility(View.VISIBLE);

					detail1_tv_zhuanfa
							.setTextSize(HomeTabActivity.zitidaxiao);
					// The quoted original is shown as "@nickname :body", with its own
					// action-string pair.
					detail1_tv_zhuanfa.setText(NewTextUtil
							.formatContent("@"
									+ singleContent.getRetweetedStatus()
											.getUserInfo().getNickName()
									+ " :"
									+ singleContent.getRetweetedStatus()
											.getContentBody(), mContext,"com.dordazo.weibo.intent.action.dtwbnrzf.nickName","com.dordazo.weibo.intent.action.dtwbnrzf.keyWords"));

					detail1_tv_zhuanfa
							.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
									.getInstance());

					// The quoted picture is shown only when the retweet's thumbnail is non-null
					// and non-empty.
					if (singleContent.getRetweetedStatus().getThumbnailPic() != null
							&& !singleContent.getRetweetedStatus()
									.getThumbnailPic().equals("")) {

						detail2_iv_shitu.setVisibility(View.VISIBLE);

						String url1 = singleContent.getRetweetedStatus()
								.getThumbnailPic();

						imageLoader.DisplayImage(url1, detail2_iv_shitu);

					}
				}

				// Full-size URLs for the pager are built from picName, while the grid uses
				// smallPicName. Each cell passes its own index, captured in the final picpos, so
				// ImagePagerActivity opens at the tapped picture.
				final ArrayList<String> imageStrList = new ArrayList<String>();
				if (imageSize > 0) {
					for (int i = 0; i < imageSize; i++) {
						imageStrList.add("http://t.people.com.cn/"
								+ singleContent.getImageList().get(i)
										.getPicName());
					}
					for (int i = 0; i < imageSize; i++) {
						final int picpos = i;
						imas[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Detail2Activity.this,
										ImagePagerActivity.class);
								// 点击的图片索引
								intent.putExtra("image_index", picpos);
								// 图片的所有链接
								intent.putExtra("image_urls", imageStrList);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						});
					}
				}

				// The repost tab starts out selected in red; each count is prefixed with a space
				// to separate it from the tab icon.
				nd_rb1.setTextColor(Color.RED);
				nd_rb1.setText(" " + singleContent.getForwardedNum());
				nd_rb2.setText(" " + singleContent.getReplyNum());

				// The first repost page is requested only after the header has been filled, and
				// its error path shows the same error panel as the detail request.
				Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						setZfData(arg0);
					}
				};

				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingLayout.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
						yichang.setText("出错了");
						Toast.makeText(mContext, "获取信息失败", 2000).show();
					}
				};

				WbApplication wb = (WbApplication) getApplicationContext();

				String url1 = "http://t.people.com.cn/statuses/reposttimeline.action";

				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", share.getInt("userId", 0) + "");
				map.put("contentId", contentId + "");
				map.put("sourceCode", "16");
				try {
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
							Request.Method.POST, url1, null, responseListener,
							errorListener, map);
					wb.mQueue.add(jsonObjectRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wb.mQueue.start();// 执行

			} else {
				// The whole content area is hidden and the panel explains that the original post
				// was deleted.
				detail1_re_all.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
				yichang.setText("原微博已被删除");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the post to favorites with the stored credentials and the post id, and reports the
	 * outcome in a toast. On any exception scStatus stays 0, so the failure toast is shown.
	 */
	class ScHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			scStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000); // 读取超时
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/favorites/create.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();
				params11.add(new BasicNameValuePair("userName", share.getString(
						"loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString(
						"password", "")));
				params11.add(new BasicNameValuePair("contentId", contentId + ""));
				params11.add(new BasicNameValuePair("sourceCode",
						"16"));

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
				JSONObject js = new JSONObject(sb.toString());
				JSONObject result = js.getJSONObject("result");
				JSONObject contents = (JSONObject) result.get("status");
				scStatus = contents.getInt("code");
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (scStatus == 1) {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "收藏成功", 1000).show();
			} else {
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "收藏失败", 1000).show();
			}
		}
	}

	/**
	 * Handles the repost replies for the first page, refresh and paging. It first ends the refresh
	 * animation and resets the footer, so the list leaves its loading state whatever the reply
	 * holds.
	 */
	public void setZfData(JSONObject arg0) {
		loading_layout.setVisibility(View.GONE);
		load_more_tv.setVisibility(View.VISIBLE);
		detail2_list.onRefreshComplete();

		hb_fresh_loading.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		load_more_tv.setVisibility(View.VISIBLE);
		detail2_list.onRefreshComplete();
		try {
			JSONObject result = arg0.getJSONObject("result");
			JSONObject contents1 = (JSONObject) result.get("status");
			int status = contents1.getInt("code");
			if (status == 1) {
				
				JSONArray contents = (JSONArray) result.get("data");

				// Each item is parsed in its own try, so a malformed repost is skipped and the
				// others are still added.
				Content content[] = new Content[contents.length()];

				for (int i = 0; i < contents.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();

						RetweetedStatus retw = new RetweetedStatus();
						JSONObject	item = contents.getJSONObject(i);
						content[i] = new Content();

						content[i].setContentId(item.getInt("contentId"));
						content[i].setForwardedNum(item.getInt("forwardedNum"));
						content[i].setReplyNum(item.getInt("replyNum"));
						content[i].setFavoriteTime(item.getInt("favoriteTime"));
						content[i].setContentBody(item
								.getString("contentBody"));
						content[i].setPostTime(item.getLong("postTime"));
						content[i].setSource(item.getString("source"));
						content[i].setSourceLink(item.getString("sourceLink"));
						content[i].setThumbnailPic(item
								.getString("thumbnailPic"));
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
						userInfo.setAllowAllActMsg(userJb
								.getInt("allowAllActMsg"));
						userInfo.setAllowAllComment(userJb
								.getInt("allowAllComment"));
						userInfo.setNickName(userJb.getString("nickName"));
						userInfo.setLocation(userJb.getString("location"));
						userInfo.setUserInfo(userJb.getString("userInfo"));

						// profileImageUrl must exist for the item to parse, but the avatar stored
						// is avatarLargeUrl.
						userJb.getString("profileImageUrl");

						userInfo.setProfileImageUrl(userJb
								.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));

						content[i].setUserInfo(userInfo);

						if (item.has("retweetedStatus")) {
							JSONObject retwJb = item
									.getJSONObject("retweetedStatus");

							JSONObject commUserJb = retwJb.getJSONObject("user");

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
							retw.setContentBody(retwJb
									.getString("contentBody"));
							retw.setPostTime(retwJb.getLong("postTime"));
							retw.setSource(retwJb.getString("source"));
							retw.setThumbnailPic(retwJb
									.getString("thumbnailPic"));
							retw.setMiddlePic(retwJb.getString("middlePic"));
							retw.setOriginalPic(retwJb.getString("originalPic"));

							content[i].setRetweetedStatus(retw);
						}

						// With zftop, item i goes to index i, which keeps the reply's order ahead
						// of the old rows. For example, a reply [a, b] on top of existing [c]
						// gives [a, b, c]; otherwise rows are appended.
						if (zftop)
							data2.add(i, content[i]);
						else
							data2.add(content[i]);
					} catch (JSONException e) {
					}
				}

				// The first call attaches the shared header and creates the adapter. The footer is
				// attached only when at least 20 reposts have loaded; later calls just rebind.
				if (zfAdapter == null) {
					detail2_list.addHeaderView(header, null, false);
					zfAdapter = new DetailAdapter(mContext, data2, "com.dordazo.weibo.intent.action.dtwbzf.touxiang","com.dordazo.weibo.intent.action.dtwbzf.nickName","com.dordazo.weibo.intent.action.dtwbzf.keyWords",null,null);
					if (data2.size() >= 20)
						detail2_list.addFooterView(bottom);
					detail2_list.setAdapter(zfAdapter);
				} else {
					zfAdapter.notifyDataSetChanged();
				}
				// The list is revealed and the full-screen loading panel is hidden only on a
				// code-1 reply.
				detail2_list.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// The flag is cleared after every reply, including failed or malformed ones, so the next
		// footer load appends.
		zftop = false;
	}

	/**
	 * Handles the comment replies for the first page, refresh and paging, with the same
	 * insert-at-front rule as setZfData driven by pltop. The loading state is reset both before
	 * parsing and after the catch, so the UI recovers even when parsing throws early.
	 */
	public void setPlData(JSONObject arg0) {
		try {
			detail2_list1.onRefreshComplete();
			hb_fresh_loading.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
			load_more_tv.setVisibility(View.VISIBLE);

			JSONObject result = arg0.getJSONObject("result");
			JSONObject contents1 = (JSONObject) result.get("status");
			int status = contents1.getInt("code");
			if (status == 1) {
				JSONArray contents = (JSONArray) result.get("data");

				JSONObject item = null;
				MyPinglun pinglun[] = new MyPinglun[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						
						item = contents.getJSONObject(i);
						pinglun[i] = new MyPinglun();

						pinglun[i].setReplyId(item.getInt("replyId"));
						pinglun[i].setReplyBody(item.getString("replyBody"));
						pinglun[i].setReplyTime(item.getLong("replyTime"));
						pinglun[i].setContentId(item.getInt("contentId"));

						JSONObject userJb = item.getJSONObject("user");
						userInfo.setUserId(userJb.getInt("userId"));
						userInfo.setNickName(userJb.getString("nickName"));
						// Rewrites the avatar URL to a larger picture. A name ending in "middle"
						// plus a 4-character extension, such as ".../u_middle.jpg", becomes
						// ".../u_big.gif". Any other name of 5 or more characters loses its last
						// 5, so ".../u_s.jpg" becomes ".../u_b.jpg". Shorter URLs are kept
						// unchanged.
						String peopleUrl = userJb.getString("profileImageUrl");
						// 换成大图头像地址
						String url = peopleUrl;
						if(peopleUrl.length()>=10&&peopleUrl.substring(peopleUrl.length()-10,peopleUrl.length()-4).equals("middle"))
							url = peopleUrl.substring(0,peopleUrl.length()-10)+"big.gif";
						else if(peopleUrl.length()>=5)
							url = peopleUrl.substring(0,peopleUrl.length()-5)+"b.jpg";
						userInfo.setProfileImageUrl(url);

						pinglun[i].setUserInfo(userInfo);
						// With pltop, new comments go to indexes 0, 1, … ahead of the loaded ones;
						// otherwise they are appended as older comments.
						if (pltop)
							data1.add(i, pinglun[i]);
						else
							data1.add(pinglun[i]);
					} catch (JSONException e) {
					}
				}

				// The comment adapter is created on the first code-1 reply. The footer is attached
				// when more than 9 comments exist, and firstPl is cleared so that the tab switch
				// no longer re-adds the header.
				if (plAdapter == null) {

					plAdapter = new DetailPlAdapter(mContext, data1,
							"com.dordazo.weibo.intent.action.dtwbpl.touxiang",
							"com.dordazo.weibo.intent.action.dtwbpl.nickName",
							"com.dordazo.weibo.intent.action.dtwbpl.keyWords");
					if (data1.size() > 9)
						detail2_list1.addFooterView(bottom);
					detail2_list1.setAdapter(plAdapter);
					firstPl = false;
				} else {
					plAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
		}
		// The final reset runs after any outcome, and it clears pltop so that a later footer load
		// appends instead of inserting at the front.
		hb_fresh_loading.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		load_more_tv.setVisibility(View.VISIBLE);
		pltop = false;
		detail2_list1.onRefreshComplete();
	}
}
