/*
 * Shows a notification screen with three tabbed lists, switched by radio buttons: posts that
 * mention the user (data2), comments (data1 and data4, both in one list and picked by whichPage)
 * and PrivateMsg conversations (data3). Each tab's show method starts its fetch task the first
 * time the tab opens, while pull-down and load-more gestures set direction flags and start the
 * same task again. Each fetch task POSTs a form, parses result.status.code and result.data into a
 * task-local list off the UI thread, then merges that list into the shared one in onPostExecute
 * and creates or refreshes the adapter. Long-press deletes store a row index in a field that the
 * delete task reads when it finishes. The broadcast receiver opens profile and image screens using
 * indexes sent by the adapters.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.PinglunAdapter;
import com.dordazo.weibo.adapter.PlAtAdapter;
import com.dordazo.weibo.adapter.SixinAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.bean.PrivateMsg;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.view.DragListView;
import com.dordazo.weibo.view.DragListView.OnRefreshLoadingMoreListener;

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

public class NewTipActivity extends BaseActivity {
	DragListView msg_atList;
	/**
	 * One list view serves both comment lists; switching between them swaps its adapter between
	 * pinglunAdapter and pinglunAdapter1 rather than using a second view.
	 */
	DragListView msg_commentList;
	DragListView msg_sixinList;
	/**
	 * pinglunAdapter wraps data1 and is built with true; pinglunAdapter1 wraps data4 and is built
	 * with false. Each is created only once, on the first response that carries status code 1, and
	 * is only notified after that.
	 */
	PinglunAdapter pinglunAdapter, pinglunAdapter1;
	SixinAdapter sixinAdapter;
	PopupWindow popupWindow;
	PlAtAdapter homeAdapter;
	/**
	 * Comments filled by GetSpHttp and shown while whichPage is false; its replyIds supply the
	 * sinceId/maxId cursors for that task.
	 */
	List<MyPinglun> data1;
	int status;
	int atStatus;
	/**
	 * Posts that mention the user, filled by GetAtHttp; atMeId values act as paging cursors and as
	 * the key sent when deleting a row.
	 */
	List<Content> data2;
	SharedPreferences share;
	/**
	 * Status codes are written on the background thread and read in onPostExecute; only the value
	 * 1 lets new rows reach an adapter.
	 */
	int commentSpStatus, commentFpStatus;
	int sixinStatus;
	/**
	 * PrivateMsg rows filled by GetSxHttp; paged by sixinPage instead of by id cursors.
	 */
	List<PrivateMsg> data3;
	/**
	 * Comments filled by GetFpHttp and shown while whichPage is true.
	 */
	List<MyPinglun> data4;
	private RadioButton atMe, comment, letter;
	/**
	 * Direction flags for the mention list: a refresh or load-more listener sets one just before
	 * GetAtHttp runs, and onPostExecute clears both. Both false means a first load, which sends no
	 * cursor and puts the results at the front.
	 */
	boolean attop;
	boolean atbottom;
	/**
	 * Shared by GetSpHttp and GetFpHttp, since both comment lists use the same gestures on the
	 * same view.
	 */
	boolean commenttop;
	boolean commentbottom;
	boolean sixintop;
	boolean sixinbottom;
	/**
	 * Direction flags for the PrivateMsg list; only sixinbottom is ever read by GetSxHttp.
	 */
	int atposition;
	int deleteAtPos;
	TextView nt_tv_sf, shoudao, fachu;
	View view;
	/**
	 * Read by every comment-list listener, by both delete paths and by showComment, so changing it
	 * through the popup changes which data list a tapped or deleted row refers to.
	 */
	boolean whichPage;//true为发出的评论。。。反之为收到的评论
	LinearLayout tt_loadingLayout;
	LinearLayout nt_ll_pl, nt_ll_fsx;
	LinearLayout noshuju;
	TextView yichang;
	RelativeLayout nt_re_go;
	final int length = 3;
	/**
	 * Next page number sent on load-more; starts at 1 and rises after each successful GetSxHttp
	 * response, the first load included.
	 */
	int sixinPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newtip);
		mContext = this;
		// All four lists exist before any task or listener can touch them; tasks merge into these
		// same instances, and the adapters keep references to them, so they are never replaced.
		data1 = new ArrayList<MyPinglun>();
		data2 = new ArrayList<Content>();
		data3 = new ArrayList<PrivateMsg>();
		data4 = new ArrayList<MyPinglun>();
		// The "myself" preferences hold userId for the fetch tasks and loginName/password for
		// GetSxHttp and both delete tasks.
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		// Views must be looked up before the receiver and the first task run, because
		// onPostExecute and the no-network branch below both use them.
		findView();
		// The five action strings passed here are the same ones onReceive compares against.
		register(userReceiver, "com.dordazo.weibo.plat", "com.dordazo.weibo.change.textsize",
				"com.dordazo.weibo.intent.action.tip.at.datu", "com.dordazo.weibo.intent.action.tip.at.zfdt",
				"com.dordazo.weibo.pl_touxiang");

		// Only the mention tab loads at startup; the comment and PrivateMsg tabs load on their
		// first selection through showComment and showLetter.
		if (isConnectNet) {
			new GetAtHttp().execute();
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		tt_loadingLayout = (LinearLayout) findViewById(R.id.tt_loadingLayout);
		nt_ll_pl = (LinearLayout)findViewById(R.id.nt_ll_pl);
		nt_ll_fsx = (LinearLayout)findViewById(R.id.nt_ll_fsx);
		nt_re_go = (RelativeLayout)findViewById(R.id.nt_re_go);
		atMe = (RadioButton) findViewById(R.id.msg_atme);
		comment = (RadioButton) findViewById(R.id.msg_comment);
		letter = (RadioButton) findViewById(R.id.msg_letter);
		msg_atList = (DragListView) findViewById(R.id.msg_atList);
		msg_commentList = (DragListView) findViewById(R.id.msg_commentList);
		msg_sixinList = (DragListView) findViewById(R.id.msg_sixinList);
		// Pull-down asks for rows newer than the first item and load-more asks for rows older than
		// the last; with no network both gestures do nothing.
		msg_atList.setOnRefreshListener(new OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				if (isConnectNet) {
					
					attop = true;
					atbottom = false;
					noshuju.setVisibility(View.GONE);
					new GetAtHttp().execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (isConnectNet) {
					
					attop = false;
					atbottom = true;
					noshuju.setVisibility(View.GONE);
					new GetAtHttp().execute();
				}
			}
		});
		// The direction flags are shared, and whichPage decides whether the received or the sent
		// comment task runs, so the gesture always refreshes the list currently on screen.
		msg_commentList
				.setOnRefreshListener(new OnRefreshLoadingMoreListener() {

					@Override
					public void onRefresh() {
						if (isConnectNet) {
							commenttop = true;
							commentbottom = false;
							if (whichPage == false) {
								noshuju.setVisibility(View.GONE);
								new GetSpHttp().execute();
							} else {
								noshuju.setVisibility(View.GONE);
								new GetFpHttp().execute();
							}
						}
					}

					@Override
					public void onLoadMore() {
						if (isConnectNet) {
							commenttop = false;
							commentbottom = true;
							noshuju.setVisibility(View.GONE);
							if (whichPage == false) {
								new GetSpHttp().execute();
							} else {
								new GetFpHttp().execute();
							}
						}
					}
				});
		// Pull-down on the PrivateMsg list only closes the refresh indicator and fetches nothing;
		// load-more requests the next page number.
		msg_sixinList
				.setOnRefreshListener(new OnRefreshLoadingMoreListener() {

					@Override
					public void onRefresh() {
						msg_sixinList.onRefreshComplete();
					}

					@Override
					public void onLoadMore() {
						if (isConnectNet) {
							sixintop = false;
							sixinbottom = true;
							noshuju.setVisibility(View.GONE);
							new GetSxHttp().execute();
						}
					}

				});
		// These views are looked up after the listeners are attached; that is fine because the
		// listeners only run after findView returns.
		nt_tv_sf = (TextView)findViewById(R.id.nt_tv_sf);
		yichang = (TextView)findViewById(R.id.yichang);
		noshuju = (LinearLayout)findViewById(R.id.noshuju);
		atMe.setOnCheckedChangeListener(checkedChangeListener);
		comment.setOnCheckedChangeListener(checkedChangeListener);
		letter.setOnCheckedChangeListener(checkedChangeListener);
		// Click positions count one past the data index, so position 1 is data2.get(0); the same
		// offset of one is applied in every click and long-press handler here.
		msg_atList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, Detail2Activity.class);
				intent.putExtra("contentId",
						data2.get(position - 1).getContentId());
				startActivityForAnima(intent, getParent());
			}
		});
		msg_atList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] items = { "删除", "取消" };
				// The index is kept in a field because the dialog callback and
				// DeleteAtHttp.onPostExecute both read it later; a new long-press before the
				// delete finishes changes which row will be removed.
				deleteatPos = position - 1;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// The atMeId is passed as a string because AsyncTask params
									// are String; it becomes the atMeId form field.
									new DeleteAtHttp().execute(data2.get(
											deleteatPos).getAtMeId()
											+ "");
									break;
								case 1:
									break;

								default:
									break;
								}
							}
						});
				builder.create().show();
				return true;
			}
		});
		msg_commentList
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						String[] items = { "删除", "取消" };
						// Shared by both comment lists; whichPage, read when the dialog item is
						// chosen and again when the delete finishes, decides whether it indexes
						// data4 or data1.
						deleteCommentPos = position - 1;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext).setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											if (whichPage) {
												// params[0] is the post's contentId and params[1]
												// the replyId, which DeleteCommentHttp sends as
												// commentId.
												new DeleteCommentHttp()
														.execute(
																data4
																		.get(
																				deleteCommentPos)
																		.getContentId()
																		+ "",
																data4
																		.get(
																				deleteCommentPos)
																		.getReplyId()
																		+ "");
											} else {
												new DeleteCommentHttp()
														.execute(
																data1
																		.get(
																				deleteCommentPos)
																		.getContentId()
																		+ "",
																data1
																		.get(
																				deleteCommentPos)
																		.getReplyId()
																		+ "");
											}
											break;
										case 1:
											break;

										default:
											break;
										}
									}
								});
						builder.create().show();
						return true;
					}
				});
		msg_commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, Detail2Activity.class);
				// The row opens its post in Detail2Activity using the contentId from whichever
				// comment list whichPage selects.
				if (whichPage) {
					intent.putExtra("contentId", data4.get(position - 1).getContentId());
				} else {
					intent.putExtra("contentId", data1.get(position - 1).getContentId());
				}
				startActivityForAnima(intent, getParent());
			}
		});
		msg_sixinList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The chat screen gets the other user's id and nickname from the tapped
				// PrivateMsg's UserInfo.
				intent.putExtra("userId", data3.get(position - 1)
						.getUserInfo().getUserId());
				intent.putExtra("nickName", data3.get(position - 1)
						.getUserInfo().getNickName());
				startActivityForAnima(intent, getParent());
			}
		});
		
		// Tapping this area opens the popup that switches between the two comment lists.
		nt_ll_pl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// This button is visible only on the PrivateMsg tab (see showLetter) and opens
		// NewWriteFriendActivity.
		nt_ll_fsx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewWriteFriendActivity.class);
				startActivityForAnima(intent, getParent());
			}
		});
	}

	/**
	 * The two setChecked(false) calls fire the listener with isChecked false, which it ignores, so
	 * they do not start another show method.
	 */
	private void showAtMe() {
		atMe.setChecked(true);
		comment.setChecked(false);
		letter.setChecked(false);
		nt_re_go.setVisibility(View.GONE);
		// Once the adapter exists the data is already on screen, so the loading view is hidden.
		if (homeAdapter != null) {
			tt_loadingLayout.setVisibility(View.GONE);
		}
		if (isConnectNet) {
			msg_atList.setVisibility(View.VISIBLE);
			msg_commentList.setVisibility(View.GONE);
			msg_sixinList.setVisibility(View.GONE);
			// Fetches only while the list has no adapter; because the adapter is set only on
			// status code 1, a tab whose first load failed tries again each time it is selected.
			if (msg_atList.getAdapter() == null) {
				tt_loadingLayout.setVisibility(View.VISIBLE);
				new GetAtHttp().execute();
			}
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	/**
	 * The comment area (nt_re_go, nt_ll_pl) is shown and the write button hidden; the loading view
	 * is hidden when the adapter for the current whichPage already exists.
	 */
	private void showComment() {
		atMe.setChecked(false);
		comment.setChecked(true);
		letter.setChecked(false);
		nt_re_go.setVisibility(View.VISIBLE);
		nt_ll_fsx.setVisibility(View.GONE);
		if (whichPage) {
			if (pinglunAdapter1 != null) {
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}else{
			if (pinglunAdapter != null) {
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}
	
		if (isConnectNet) {
			nt_ll_pl.setVisibility(View.VISIBLE);
			msg_atList.setVisibility(View.GONE);
			msg_commentList.setVisibility(View.VISIBLE);
			msg_sixinList.setVisibility(View.GONE);
			// With no adapter yet, this always starts GetSpHttp, whatever whichPage holds.
			if (msg_commentList.getAdapter() == null) {
				tt_loadingLayout.setVisibility(View.VISIBLE);
				new GetSpHttp().execute();
			}
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	/**
	 * Shows the write button, hides the comment popup trigger, and loads the first PrivateMsg page
	 * only while the list has no adapter.
	 */
	private void showLetter() {
		atMe.setChecked(false);
		letter.setChecked(true);
		comment.setChecked(false);
		nt_re_go.setVisibility(View.VISIBLE);
		nt_ll_fsx.setVisibility(View.VISIBLE);
		nt_ll_pl.setVisibility(View.GONE);
		if (sixinAdapter != null) {
			tt_loadingLayout.setVisibility(View.GONE);
		}
		if (isConnectNet) {
			msg_atList.setVisibility(View.GONE);
			msg_commentList.setVisibility(View.GONE);
			msg_sixinList.setVisibility(View.VISIBLE);
			if (msg_sixinList.getAdapter() == null) {
				tt_loadingLayout.setVisibility(View.VISIBLE);
				noshuju.setVisibility(View.GONE);
				new GetSxHttp().execute();
			}
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	/**
	 * Shared by the three radio buttons; only the check event (isChecked true) leads to a show
	 * method, and the empty view is hidden first so the new tab can decide to show it again.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.msg_atme:
					noshuju.setVisibility(View.GONE);
					showAtMe();
					break;
				case R.id.msg_comment:
					noshuju.setVisibility(View.GONE);
					showComment();
					break;
				case R.id.msg_letter:
					noshuju.setVisibility(View.GONE);
					showLetter();
					break;
				}
			}
		}
	};

	/**
	 * Parsed items collect in rows, which only this task uses; data2 is changed only in
	 * onPostExecute on the UI thread, though the cursor reads below touch data2 from the
	 * background thread.
	 */
	class GetAtHttp extends AsyncTask<String, Void, Void> {
		List<Content> rows = new ArrayList<Content>();

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Connection setup may take up to 10000 ms and each socket read up to 20000 ms
				// before the request fails into the outer catch.
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/remind/atme.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// The stored userId is sent as text; if it was never saved, "0" is sent.
				pairs.add(new BasicNameValuePair("userId", share.getInt(
						"userId", 0) + ""));
				// Refresh sends the first row's atMeId as sinceId and load-more sends the last
				// row's as maxId. With data2 empty, get(0) or get(-1) throws, the outer catch
				// returns, and rows stays empty.
				if (attop) {
					pairs.add(new BasicNameValuePair("sinceId", data2.get(0)
							.getAtMeId()
							+ ""));
				} else if (atbottom) {
					pairs.add(new BasicNameValuePair("maxId", data2.get(
							data2.size() - 1).getAtMeId()
							+ ""));
					Log.i("maxId",data2.get(data2.size() - 1).getAtMeId()+"madui");
				}
				// The form is encoded as GBK; the reply is read with the platform default charset.
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine drops line breaks; for JSON this loses nothing.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				// The reply is expected as {result:{status:{code}, data:[...]}}; any parse failure
				// here lands in the outer catch with rows still empty.
				JSONObject json = new JSONObject(sb.toString());
				JSONObject data = json.getJSONObject("result");
				JSONObject jb = data.getJSONObject("status");
				// atStatus is not cleared before the request, so if the request fails before this
				// line it keeps its value from the previous run.
				atStatus = jb.getInt("code");
				JSONArray contents = (JSONArray) data.get("data");
				Content[] content = new Content[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					// A missing key or wrong type inside one item throws JSONException, which
					// skips only that item and keeps the rest.
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						JSONObject item = contents.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(item.getInt("contentId"));
						content[i].setAtMeId(item.getInt("atMeId"));
						content[i].setForwardedNum(item
								.getInt("forwardedNum"));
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
						// Avatar URLs ending in "middle" plus four more characters have that
						// ending replaced with "big.gif", e.g. "p/7middle.jpg" becomes
						// "p/7big.gif"; any other URL loses its last five characters and gains
						// "b.jpg", e.g. "p/7_s.jpg" becomes "p/7_b.jpg". A URL shorter than 10
						// characters throws StringIndexOutOfBoundsException, which this item catch
						// does not handle, so the loop stops and only the items parsed so far are
						// kept.
						String peopleUrl = userJb.getString("profileImageUrl");
						String url = "";
						if (peopleUrl.substring(peopleUrl.length() - 10,
								peopleUrl.length() - 4).equals("middle")) {
							url = peopleUrl.substring(0, peopleUrl.length() - 10)
									+ "big.gif";
						} else {
							url = peopleUrl.substring(0, peopleUrl.length() - 5)
									+ "b.jpg";
						}
						userInfo.setProfileImageUrl(url);
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						content[i].setUserInfo(userInfo);
						// The retweeted post is optional; when present, its author's
						// profileImageUrl is stored as received, without the rewrite applied
						// above.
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
							commentUser
									.setProfileImageUrl(commUserJb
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
							retw.setOriginalPic(retwJb.getString("originalPic"));
							content[i].setRetweetedStatus(retw);
						}
						rows.add(content[i]);

					} catch (JSONException e) {

					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Load-more appends at the end and any other fetch inserts at the front. Example: with
			// 20 rows, a load-more returning 10 fills indexes 20–29, while a refresh returning 3
			// puts them at 0–2 and shifts the rest.
			data2.addAll(atbottom ? data2.size() : 0, rows);
			attop = false;
			atbottom = false;
			// Both the refresh and the load-more indicators are closed whatever gesture started
			// the task, so neither stays spinning.
			msg_atList.onRefreshComplete();
			msg_atList.onLoadMoreComplete(false);
			// New rows are added to data2 even without code 1, but only then does an adapter get
			// created or notified.
			if (atStatus == 1) {
				if (homeAdapter == null) {
					homeAdapter = new PlAtAdapter(mContext,
							data2);
					msg_atList.setAdapter(homeAdapter);
				} else {
					homeAdapter.notifyDataSetChanged();
				}
			}
			// The empty view follows data2's size after the merge, not the status code, so a
			// failed refresh over existing rows keeps the list visible.
			if (data2.size() == 0) {
				msg_atList.setVisibility(View.GONE);
				tt_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
			} else {
				noshuju.setVisibility(View.GONE);
				msg_atList.setVisibility(View.VISIBLE);
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Works like GetAtHttp but for the comments in data1: cursors are replyIds, and the data array
	 * is read before the status object.
	 */
	class GetSpHttp extends AsyncTask<String, Void, Void> {
		List<MyPinglun> rows = new ArrayList<MyPinglun>();

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/comments/tome.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userId", share.getInt(
						"userId", 0) + ""));
				if (commenttop) {
					pairs.add(new BasicNameValuePair("sinceId", data1.get(0)
							.getReplyId()
							+ ""));
				} else if (commentbottom) {
					pairs.add(new BasicNameValuePair("maxId", data1.get(
							data1.size() - 1).getReplyId()
							+ ""));
				}
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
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
				JSONObject json = new JSONObject(sb.toString());
				JSONObject data = json.getJSONObject("result");
				JSONArray myPinglun = (JSONArray) data.get("data");
				JSONObject jb = data.getJSONObject("status");
				// commentSpStatus is also not cleared first and keeps its old value if the request
				// fails earlier.
				commentSpStatus = jb.getInt("code");
				MyPinglun[] pinglun = new MyPinglun[myPinglun.length()];
				for (int i = 0; i < myPinglun.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						JSONObject item = myPinglun.getJSONObject(i);
						pinglun[i] = new MyPinglun();
						pinglun[i].setReplyId(item.getInt("replyId"));
						pinglun[i].setReplyBody(item.getString("replyBody"));
						pinglun[i].setReplyTime(item.getLong("replyTime"));
						pinglun[i].setContentId(item.getInt("contentId"));
						pinglun[i]
								.setContentBody(item.getString("contentBody"));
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
						String peopleUrl = userJb.getString("profileImageUrl");
						String url = "";
						if (peopleUrl.substring(peopleUrl.length() - 10,
								peopleUrl.length() - 4).equals("middle")) {
							url = peopleUrl.substring(0, peopleUrl.length() - 10)
									+ "big.gif";
						} else {
							url = peopleUrl.substring(0, peopleUrl.length() - 5)
									+ "b.jpg";
						}
						userInfo.setProfileImageUrl(url);
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						// personUrl is set twice with the same value; the second call changes
						// nothing.
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						pinglun[i].setUserInfo(userInfo);
						rows.add(pinglun[i]);

					} catch (JSONException e) {

					}
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Same merge rule as the mention list: commentbottom appends, anything else inserts at
			// index 0.
			data1.addAll(commentbottom ? data1.size() : 0, rows);
			commenttop = false;
			commentbottom = false;
			msg_commentList.onRefreshComplete();
			msg_commentList.onLoadMoreComplete(false);
			// Only on code 1 is pinglunAdapter created and attached; attaching it here replaces
			// whatever adapter the shared comment list held.
			if (commentSpStatus == 1) {
				if (pinglunAdapter == null) {
					pinglunAdapter = new PinglunAdapter(mContext,
							data1, true);
					msg_commentList.setAdapter(pinglunAdapter);
				} else {
					pinglunAdapter.notifyDataSetChanged();
				}
			}
			if(data1.size() == 0){
				msg_commentList.setVisibility(View.GONE);
				tt_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
			}else{
				noshuju.setVisibility(View.GONE);
				msg_commentList.setVisibility(View.VISIBLE);
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Mirror of GetSpHttp for data4: same parsing, its own status field and adapter, cursors taken
	 * from data4.
	 */
	class GetFpHttp extends AsyncTask<String, Void, Void>{
		List<MyPinglun> rows = new ArrayList<MyPinglun>();

		@Override
		protected Void doInBackground(String... params) {
			try{
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"http://t.people.com.cn/comments/isend.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userId", share.getInt(
						"userId", 0) + ""));
				if (commenttop) {
					pairs.add(new BasicNameValuePair("sinceId", data4.get(0)
							.getReplyId()
							+ ""));
				} else if (commentbottom) {
					pairs.add(new BasicNameValuePair("maxId", data4.get(
							data4.size() - 1).getReplyId()
							+ ""));
				}
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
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
				JSONObject json = new JSONObject(sb.toString());
				JSONObject data = json.getJSONObject("result");
				JSONArray myPinglun = (JSONArray) data.get("data");
				JSONObject jb = data.getJSONObject("status");
				commentFpStatus = jb.getInt("code");
				MyPinglun[] pinglun = new MyPinglun[myPinglun.length()];
				for (int i = 0; i < myPinglun.length(); i++) {
					try {
						UserInfo userInfo = new UserInfo();
						JSONObject item = myPinglun.getJSONObject(i);
						pinglun[i] = new MyPinglun();
						pinglun[i].setReplyId(item.getInt("replyId"));
						pinglun[i].setReplyBody(item.getString("replyBody"));
						pinglun[i].setReplyTime(item.getLong("replyTime"));
						pinglun[i].setContentId(item.getInt("contentId"));
						pinglun[i]
								.setContentBody(item.getString("contentBody"));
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
						String peopleUrl = userJb.getString("profileImageUrl");
						String url = "";
						if (peopleUrl.substring(peopleUrl.length() - 10,
								peopleUrl.length() - 4).equals("middle")) {
							url = peopleUrl.substring(0, peopleUrl.length() - 10)
									+ "big.gif";
						} else {
							url = peopleUrl.substring(0, peopleUrl.length() - 5)
									+ "b.jpg";
						}
						userInfo.setProfileImageUrl(url);
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						pinglun[i].setUserInfo(userInfo);
						rows.add(pinglun[i]);
						
					} catch (JSONException e) {

					}
				}
				
			}catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the shared comment flags, so a later gesture on either comment list starts
			// again from neither flag set.
			data4.addAll(commentbottom ? data4.size() : 0, rows);
			commenttop = false;
			commentbottom = false;
			msg_commentList.onRefreshComplete();
			msg_commentList.onLoadMoreComplete(false);
			// Creating pinglunAdapter1 here also makes fachu's click handler swap adapters from
			// then on instead of fetching.
			if (commentFpStatus == 1) {
				if (pinglunAdapter1 == null) {
					pinglunAdapter1 = new PinglunAdapter(mContext,
							data4, false);
					msg_commentList.setAdapter(pinglunAdapter1);
				} else {
					pinglunAdapter1.notifyDataSetChanged();
				}
			}
			if(data4.size() == 0){
				msg_commentList.setVisibility(View.GONE);
				tt_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
			}else{
				noshuju.setVisibility(View.GONE);
				msg_commentList.setVisibility(View.VISIBLE);
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * The popup and its two listeners are built once on first use and reused; later calls only
	 * show it again.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pltip, null);
			shoudao = (TextView) view.findViewById(R.id.focusme);
			shoudao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Choosing this sets whichPage false before anything else, so later gestures,
					// clicks and deletes go to data1 even when nothing is shown.
					whichPage = false;
					nt_tv_sf.setText("收到的评论");
						if (data1.size() == 0) {
							msg_commentList.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						} else {
							// The adapter swap happens only with data present and a network;
							// pinglunAdapter is assumed to exist whenever data1 has rows, which
							// holds because rows reach data1 only from GetSpHttp.
							if (isConnectNet) {
								msg_commentList.setAdapter(pinglunAdapter);
								pinglunAdapter.notifyDataSetChanged();
								msg_commentList.setVisibility(View.VISIBLE);
								noshuju.setVisibility(View.GONE);
							}
						}
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
				}

			});
			fachu = (TextView) view.findViewById(R.id.focuseach);
			fachu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					whichPage = true;
					nt_tv_sf.setText("发出的评论");
					// The first time the sent comments are chosen, GetFpHttp loads them;
					// afterwards the existing data4 is shown again without a new request.
					if (pinglunAdapter1 == null) {
						noshuju.setVisibility(View.GONE);
						tt_loadingLayout.setVisibility(View.VISIBLE);
						new GetFpHttp().execute();
					} else {
						if (data4.size() == 0) {
							msg_commentList.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}else{
							msg_commentList.setVisibility(View.VISIBLE);
							noshuju.setVisibility(View.GONE);
							msg_commentList.setAdapter(pinglunAdapter1);
							pinglunAdapter1.notifyDataSetChanged();
						}
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			// Width and height are passed as WRAP_CONTENT, which also decides the offset computed
			// below.
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with focusable and outside-touchable, a tap
		// outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// getWidth() returns the WRAP_CONTENT value -2 given above; -2/4 truncates to 0, so the
		// popup drops straight below the view, 20 pixels down.
		popupWindow.showAsDropDown(parent,
				-(popupWindow.getWidth() / 4), 20);
	}

	/**
	 * Fetches PrivateMsg conversations, identified by the stored login name and password instead
	 * of userId, and pages by number instead of by id.
	 */
	class GetSxHttp extends AsyncTask<String, Void, Void> {
		List<PrivateMsg> rows = new ArrayList<PrivateMsg>();

		@Override
		protected Void doInBackground(String... params) {
			// Cleared first so a failed request leaves 0, which keeps sixinPage from advancing and
			// the adapter from being set.
			sixinStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/private/hometimeline.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String userName = share.getString("loginName", "demo_user");
				String password = share.getString("password", "PASSWORD_PLACEHOLDER");
				pairs.add(new BasicNameValuePair("userName", userName));
				pairs.add(new BasicNameValuePair("password", password));
				// Only load-more sends a page; the first load sends none, and that response still
				// advances sixinPage.
				if (sixinbottom) {
					pairs.add(new BasicNameValuePair("page",
							sixinPage + ""));
				}
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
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
				JSONObject json = new JSONObject(sb.toString());
				JSONObject data = json.getJSONObject("result");// data里才有数据。
				JSONArray myContent = (JSONArray) data.get("data");
				JSONObject jb = data.getJSONObject("status");
				sixinStatus = jb.getInt("code");
				PrivateMsg[] privateMsg = new PrivateMsg[myContent.length()];
				for (int i = 0; i < myContent.length(); i++) {
					try {
						privateMsg[i] = new PrivateMsg();
						UserInfo userInfo = new UserInfo();
						JSONObject item = myContent.getJSONObject(i);
						privateMsg[i].setPrivMsgId(item.getInt("privMsgId"));
						privateMsg[i]
								.setSendUserId(item.getInt("sendUserId"));
						privateMsg[i].setTotalCount(item.getInt("totalCount"));
						privateMsg[i].setPosttime(item.getLong("posttime"));
						privateMsg[i]
								.setContentBody(item.getString("contentBody"));
						// Each row's user comes from "interlocutor", the other side of the
						// conversation, which the click handler passes to ChatActivity.
						JSONObject userJb = item.getJSONObject("interlocutor");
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
						String peopleUrl = userJb.getString("profileImageUrl");
						String url = "";
						if (peopleUrl.substring(peopleUrl.length() - 10,
								peopleUrl.length() - 4).equals("middle")) {
							url = peopleUrl.substring(0,
									peopleUrl.length() - 10)
									+ "big.gif";
						} else {
							url = peopleUrl.substring(0,
									peopleUrl.length() - 5)
									+ "b.jpg";
						}
						userInfo.setProfileImageUrl(url);
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb
								.getString("avatarLargeUrl"));
						privateMsg[i].setUserInfo(userInfo);
						rows.add(privateMsg[i]);

					} catch (JSONException e) {

					}
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Load-more appends; any other run inserts at the front, and since pull-down never
			// fetches here, that only happens on a first load.
			data3.addAll(sixinbottom ? data3.size() : 0, rows);
			sixintop = false;
			sixinbottom = false;
			msg_sixinList.onRefreshComplete();
			msg_sixinList.onLoadMoreComplete(false);
			// Example: the first load succeeds and sixinPage goes from 1 to 2; the next load-more
			// sends page=2 and, if it succeeds, moves it to 3. A failed page is asked for again.
			if (sixinStatus == 1) {
				sixinPage++;
				if (sixinAdapter == null) {
					sixinAdapter = new SixinAdapter(mContext,
							data3);
					msg_sixinList.setAdapter(sixinAdapter);
				} else {
					sixinAdapter.notifyDataSetChanged();
				}
			}
			if (data3.size() == 0) {
				msg_sixinList.setVisibility(View.GONE);
				tt_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
			} else {
				noshuju.setVisibility(View.GONE);
				msg_sixinList.setVisibility(View.VISIBLE);
				tt_loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Deletes one mention on the server, then removes the row whose index the long-press stored in
	 * deleteatPos.
	 */
	class DeleteAtHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Reset so any failure before the code is read counts as a failed delete.
			deleteatStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/remind/destroyatme.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String userName = share.getString("loginName", "demo_user");
				String password = share.getString("password", "PASSWORD_PLACEHOLDER");
				pairs.add(new BasicNameValuePair("userName", userName));
				pairs.add(new BasicNameValuePair("password", password));
				// params[0] is the atMeId string given at execute time; the row index is not sent.
				pairs.add(new BasicNameValuePair("atMeId", params[0]));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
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
				JSONObject json = new JSONObject(sb.toString());
				JSONObject result = json.getJSONObject("result");
				JSONObject statusJb = (JSONObject) result.get("status");
				deleteatStatus = statusJb.getInt("code");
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
			// Code 1 removes the row at the stored index and notifies homeAdapter; that adapter
			// exists because rows could only be long-pressed after it was set.
			if (deleteatStatus == 1) {
				data2.remove(deleteatPos);
				homeAdapter.notifyDataSetChanged();
				if(data2.size() == 0){
					msg_atList.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
				}
				Toast.makeText(mContext, "删除成功", 2000).show();
			} else {
				Toast.makeText(mContext, "删除失败", 2000).show();
			}
		}
	}

	/**
	 * Declared here but used by the mention list's long-press handler above; Java lets members
	 * appear in any order.
	 */
	int deleteatPos;
	int deleteatStatus;

	/**
	 * Deletes one comment on the server, then removes it from data4 or data1 according to
	 * whichPage at the moment the task finishes.
	 */
	class DeleteCommentHttp extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			deleteCommentStatus = 0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost(
						"https://t.people.com.cn/comments/destroy.action");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String userName = share.getString("loginName", "demo_user");
				String password = share.getString("password", "PASSWORD_PLACEHOLDER");
				pairs.add(new BasicNameValuePair("userName", userName));
				pairs.add(new BasicNameValuePair("password", password));
				// The post id and the comment id both come from the row chosen at long-press; the
				// comment's replyId is sent under the name commentId.
				pairs.add(new BasicNameValuePair("contentId", params[0]));
				pairs.add(new BasicNameValuePair("commentId", params[1]));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(pairs,
						"GBK");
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
				JSONObject json = new JSONObject(sb.toString());
				JSONObject result = json.getJSONObject("result");
				JSONObject statusJb = (JSONObject) result.get("status");
				deleteCommentStatus = statusJb.getInt("code");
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
			// A success with an empty list afterwards hides the list and shows the empty view, as
			// the fetch tasks do.
			if (deleteCommentStatus == 1) {
				if (whichPage) {
					data4.remove(deleteCommentPos);
					pinglunAdapter1.notifyDataSetChanged();
					if (data4.size() == 0) {
						msg_commentList.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
					}
				} else {
					data1.remove(deleteCommentPos);
					pinglunAdapter.notifyDataSetChanged();
					if (data1.size() == 0) {
						msg_commentList.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
					}
				}

				Toast.makeText(mContext, "评论删除成功", 2000).show();
			} else {
				Toast.makeText(mContext, "评论删除失败", 2000).show();
			}
		}
	}

	/**
	 * Index and result of the pending comment delete, shared by the long-press handler and
	 * DeleteCommentHttp.
	 */
	int deleteCommentPos;
	int deleteCommentStatus;
	/**
	 * Handles actions sent by the list adapters; each one names a row by its "position" extra,
	 * which is used as a direct data index (default 0), with no offset of one as in the click
	 * handlers.
	 */
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A tap on a mention row's avatar opens OtherActivity for that row's author, found by
			// nickname.
			if (intent.getAction().equals("com.dordazo.weibo.plat")) {
				int position = intent.getIntExtra("position", 0);
				Intent intent1 = new Intent(mContext, OtherActivity.class);
				intent1.putExtra("nickName", data2.get(position).getUserInfo()
						.getNickName());
				startActivityForAnima(intent1, getParent());
			} else if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				if (homeAdapter != null) {
					homeAdapter.notifyDataSetChanged();
				}
				if (pinglunAdapter != null) {
					pinglunAdapter.notifyDataSetChanged();
				}
				if (pinglunAdapter1 != null) {
					pinglunAdapter1.notifyDataSetChanged();
				}
				if (sixinAdapter != null) {
					sixinAdapter.notifyDataSetChanged();
				}
			}else if (intent.getAction().equals("com.dordazo.weibo.intent.action.tip.at.datu")) {
				int position = intent.getIntExtra("position", 0);
				Intent intent1 = new Intent(mContext,
						MaxImageActivity.class);
				intent1.putExtra("url", data2
						.get(position).getOriginalPic());
				startActivityForAnima(intent1, getParent());
			}else if (intent.getAction().equals("com.dordazo.weibo.intent.action.tip.at.zfdt")) {
				int position = intent.getIntExtra("position", 0);
				Intent intent1 = new Intent(mContext,
						MaxImageActivity.class);
				intent1.putExtra("url", data2
						.get(position).getRetweetedStatus().getOriginalPic());
				startActivityForAnima(intent1, getParent());
			}else if (intent.getAction().equals("com.dordazo.weibo.pl_touxiang")) {
				int position = intent.getIntExtra("position", 0);
				// The "which" extra picks the comment list: "fachu" indexes data4 and "shoudao"
				// indexes data1; any other value does nothing, and a missing one makes equals
				// throw.
				if (intent.getStringExtra("which").equals("fachu")) {
					Intent intent1 = new Intent(mContext, OtherActivity.class);
					intent1.putExtra("nickName", data4
							.get(position).getUserInfo()
							.getNickName());
					startActivityForAnima(intent1, getParent());
				} else if (intent.getStringExtra("which").equals("shoudao")) {
					Intent intent1 = new Intent(mContext, OtherActivity.class);
					intent1.putExtra("nickName", data1
							.get(position).getUserInfo()
							.getNickName());
					startActivityForAnima(intent1, getParent());
				}
			} 
		}
	};

}
