/*
 * Shows comments for the user whose id is stored in the "myself" preferences, in two
 * pull-to-refresh lists: received comments (data1 in commentList) and sent comments (data4 in
 * commentList1). A long press on a row can delete that comment. onCreate calls findView, which
 * reads the preferences and wires every listener, then posts the first received-comments request
 * to the application's request queue; the sent list is fetched only when the popup's sent option
 * is first chosen. setSpData and setFpData parse the replies into the two lists. DeleteCommentHttp
 * posts a delete on a background thread and, on success, removes the row from whichever list is
 * visible.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.PinglunAdapter;
import com.dordazo.weibo.bean.MyPinglun;
import com.dordazo.weibo.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;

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

public class CommentsActivity extends BaseActivity
{
	/**
	 * Direction flags for the pending request: the plain pair belongs to the received list and the
	 * pair ending in 1 to the sent list. Refresh handlers set top and load-more handlers set
	 * bottom. The parse methods clear both once a reply with code 1 arrives. While parsing, only
	 * bottom is read, to choose appending over inserting at the front.
	 */
	boolean commenttop, commentbottom, commenttop1, commentbottom1;
	/**
	 * deleteCommentPos and deleteCommentPos1 are data indexes saved by the long-press handlers,
	 * already reduced by one from the list position. They are read back in onPostExecute after the
	 * delete finishes. deleteCommentStatus holds the status code parsed from the delete reply,
	 * where 1 counts as success.
	 */
	int deleteCommentPos, deleteCommentPos1, deleteCommentStatus,deleteCommentStatus1;
	/**
	 * data1 holds received comments and data4 sent comments, ordered so that index 0 supplies
	 * sinceId and the last entry maxId. Each is the same list object handed to its adapter, so
	 * edits here show after notifyDataSetChanged.
	 */
	List<MyPinglun> data1, data4;
	/**
	 * tt_loadingLayout is shown while a first page loads; noshuju is the placeholder shown when
	 * the visible list has no rows or loading fails.
	 */
	LinearLayout tt_loadingLayout,noshuju;
	LinearLayout nt_ll_pl;
	SharedPreferences share;

	TextView nt_tv_sf, shoudao, fachu;
	DragListView commentList, commentList1;
	PopupWindow popupWindow;
	/**
	 * Listens for the text size change broadcast and tells each adapter that already exists to
	 * redraw its rows.
	 */
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.dordazo.weibo.change.textsize")){
				intent.getIntExtra("textSize", 18);
				if(pinglunAdapter != null){
					pinglunAdapter.notifyDataSetChanged();
				}
				if(pinglunAdapter1 != null){
					pinglunAdapter1.notifyDataSetChanged();
				}
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		data1 = new ArrayList<MyPinglun>();
		data4 = new ArrayList<MyPinglun>();
		// Creates a RowReceiver for Constants.WEIBO_PL_TX whose row callback maps an intent to a
		// comment. A "which" extra of "fachu" selects the sent list and anything else the received
		// list. The "position" extra, 0 when missing, indexes into the chosen list.
		new RowReceiver(this, null, Constants.WEIBO_PL_TX, null, null) {
			@Override
			protected Object row(Intent intent) {
				return ("fachu".equals(intent.getStringExtra("which")) ? data4 : data1).get(intent.getIntExtra(
						"position", 0));
			}
		};
		// Hands the text size receiver to register together with the action string it checks for.
		register(userReceiver, "com.dordazo.weibo.change.textsize");
		// findView assigns share and every view field, so it must run before the request below
		// reads share or any listener touches the layouts.
		findView();
		// Without a connection no request is made, and the loading view is swapped for the empty
		// placeholder.
		if (this.isConnectNet)
		{
			// The first received page reaches setSpData with both direction flags false, so rows
			// are inserted at the front of the still-empty data1 in reply order.
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					setSpData(response);
				}
			};
			Response.ErrorListener errorListener =
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						tt_loadingLayout.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
						Toast.makeText(mContext, "获取评论信息失败", 2000).show();
					}
				};
			WbApplication wb = (WbApplication) this.getApplicationContext();
			String url = "http://weibo.example/comments/tome.action";
			Map<String, String> map = new HashMap<String, String>();
			// userId falls back to 0 when the preference is missing. No sinceId or maxId is sent,
			// so this asks for the first page.
			map.put("userId", "" + share.getInt("userId", 0));
			map.put("sourceCode", "16");
			try
			{
				// The map is passed to JsonObjectRequest as the request's parameters; an exception
				// while building or queueing is printed and otherwise ignored.
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
					url, null,
					responseListener, errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			wb.mQueue.start();
		}
		else{
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the views, reads the "myself" preferences and wires the popup, pull-to-refresh,
	 * click and long-press listeners for both lists. It sends no request itself; the refresh and
	 * load-more listeners build theirs when the lists call them.
	 */
	void findView()
	{
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		tt_loadingLayout = (LinearLayout) this.findViewById(R.id.tt_loadingLayout);
		noshuju = (LinearLayout) this.findViewById(R.id.noshuju);
		commentList = (DragListView) this.findViewById(R.id.commentList);
		commentList1 = (DragListView) this.findViewById(R.id.commentList1);
		nt_ll_pl = (LinearLayout) findViewById(R.id.nt_ll_pl);
		nt_ll_pl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{			
					showWindow(v);
				}
			});
		nt_tv_sf = (TextView) findViewById(R.id.nt_tv_sf);
		// Refresh asks tome.action for entries newer than the first row (sinceId) and load more
		// for entries past the last row (maxId). Both reply to setSpData, which uses the flags set
		// here to place the rows.
		commentList.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener()
			{

				@Override
				public void onRefresh()
				{
					if (isConnectNet)
					{
						// commentbottom false makes setSpData insert the new rows at the front of
						// data1.
						commenttop = true;
						commentbottom = false;
						noshuju.setVisibility(View.GONE);
						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								setSpData(response);
							}
						};
						Response.ErrorListener errorListener =
							new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									tt_loadingLayout.setVisibility(View.GONE);
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
									Toast.makeText(mContext, "获取评论信息失败", 2000).show();
								}
							};
						WbApplication wb = (WbApplication) getApplicationContext();
						String url = "http://weibo.example/comments/tome.action";
						Map<String, String>map = new HashMap<String, String>();
						map.put("userId", "" + share.getInt("userId", 0));
						// With an empty list no sinceId is sent, so the reply is a first page like
						// onCreate's. Example: if data1's first row has replyId 57, the request
						// carries sinceId=57.
						if (data1.size() != 0)
						{
							map.put("sinceId", "" + data1.get(0).getReplyId());
						}
						map.put("sourceCode", "16");
						try
						{
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
								url, null,
								responseListener, errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						wb.mQueue.start();
					}
				}

				@Override
				public void onLoadMore()
				{
					if (isConnectNet)
					{
						commenttop = false;
						// commentbottom true makes setSpData append the rows after the existing
						// ones.
						commentbottom = true;
						noshuju.setVisibility(View.GONE);
						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								setSpData(response);
							}
						};
						Response.ErrorListener errorListener =
							new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									tt_loadingLayout.setVisibility(View.GONE);
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
								}
							};
						WbApplication wb = (WbApplication) getApplicationContext();
						String url = "http://weibo.example/comments/tome.action";
						Map<String, String>map = new HashMap<String, String>();
						map.put("userId", "" + share.getInt("userId", 0));
						// Example: with data1 holding replyIds 57, 40 and 12, the request carries
						// maxId=12.
						if (data1.size() != 0)
						{
							map.put("maxId", "" + data1.get(data1.size() - 1).getReplyId());
						}
						map.put("sourceCode", "16");
						try
						{
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
								url, null,
								responseListener, errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						wb.mQueue.start();
					}
				}
			});
		// The same pattern for the sent list against isend.action, replying to setFpData and using
		// the flags ending in 1.
		commentList1.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener()
			{

				@Override
				public void onRefresh()
				{
					if (isConnectNet)
					{
						commenttop1=true;
						commentbottom1=false;
						noshuju.setVisibility(View.GONE);
						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								setFpData(response);
							}
						};
						Response.ErrorListener errorListener =
							new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									tt_loadingLayout.setVisibility(View.GONE);
									commentList1.onRefreshComplete();
									commentList1.onLoadMoreComplete(false);
								}
							};
						WbApplication wb = (WbApplication) getApplicationContext();
						String url = "http://weibo.example/comments/isend.action";
						Map<String, String>map = new HashMap<String, String>();
						// commenttop1 was set just above, so sinceId is added whenever data4 has
						// rows.
						if(commenttop1&&data4.size()!=0)
						{
							map.put("sinceId", "" + data4.get(0).getReplyId());
						}
						map.put("userId", "" + share.getInt("userId", 0));
						map.put("sourceCode", "16");
						try
						{
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
								url, null,
								responseListener, errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						wb.mQueue.start();
					}
				}

				@Override
				public void onLoadMore()
				{
					if (isConnectNet)
					{
						commenttop1 = false;
						commentbottom1 = true;
						noshuju.setVisibility(View.GONE);
						Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								setFpData(response);
							}
						};
						Response.ErrorListener errorListener =
							new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									tt_loadingLayout.setVisibility(View.GONE);
									commentList1.onRefreshComplete();
									commentList1.onLoadMoreComplete(false);
									Toast.makeText(mContext, "获取评论信息失败", 2000).show();
								}
							};
						WbApplication wb = (WbApplication) getApplicationContext();
						String url = "http://weibo.example/comments/isend.action";
						Map<String, String>map = new HashMap<String, String>();
						// commentbottom1 was set just above, so maxId is added whenever data4 has
						// rows.
						if(commentbottom1&&data4.size() != 0)
						{
							map.put("maxId", "" + data4.get(data4.size() - 1).getReplyId());
						}
						map.put("userId", "" + share.getInt("userId", 0));
						map.put("sourceCode", "16");
						try
						{
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
								url, null,
								responseListener, errorListener, map);
							wb.mQueue.add(jsonObjectRequest);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						wb.mQueue.start();
					}
				}
			});
		// Click positions from DragListView are one higher than data1 indexes, so position 1 opens
		// data1.get(0). The detail screen receives that comment's contentId and is started with
		// getParent().
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, Detail2Activity.class);
					intent.putExtra("contentId", data1.get(position - 1).getContentId());
					startActivityForAnima(intent, getParent());
				}
			});
		commentList1.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, Detail2Activity.class);
					intent.putExtra("contentId", data4.get(position - 1).getContentId());
					startActivityForAnima(intent, getParent());
				}
			});
		// A long press saves the row's data index in deleteCommentPos and offers a two-item
		// dialog; only the first item starts DeleteCommentHttp with the row's contentId and
		// replyId. Returning true consumes the long press, so the click listener does not also
		// fire.
		commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					final String[] items = {"删除", "取消"};
					deleteCommentPos = position - 1;
					AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0:
										// The index is read from the field when the item is
										// chosen, so the delete uses the most recently
										// long-pressed row of this list.
										new DeleteCommentHttp().execute("" + data1.get(deleteCommentPos).getContentId(), "" + data1.get(deleteCommentPos).getReplyId());
										break;
									default:
								}
							}
						});
					builder.create().show();
					return true;
				}
			});
		// Mirrors the received list's long press, saving the index in deleteCommentPos1 and
		// reading from data4.
		commentList1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					final String[] items = {"删除", "取消"};
					deleteCommentPos1 = position - 1;
					AlertDialog.Builder builder = new AlertDialog.Builder(getParent())
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case 0:
										new DeleteCommentHttp().execute("" + data4.get(deleteCommentPos1).getContentId(), "" + data4.get(deleteCommentPos1).getReplyId());
										break;
									default:
								}
							}
						});
					builder.create().show();
					return true;
				}
			});
	}
	/**
	 * Builds the received/sent chooser popup on first use and keeps it in popupWindow, so the two
	 * option listeners are attached only once. Every call then reapplies the window options and
	 * shows the popup below the tapped header.
	 */
	private void showWindow(View parent)
	{
		if (popupWindow == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)
				getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.pltip, null);
			shoudao = (TextView) view.findViewById(R.id.focusme);
			shoudao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{	//收到
						// Switching to received shows the placeholder when data1 has no rows;
						// otherwise it shows the list and refreshes its adapter if one exists.
						nt_tv_sf.setText("收到的评论");
						commentList1.setVisibility(View.GONE);
						if (data1.size() == 0)
						{
							commentList.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}
						else if (pinglunAdapter != null)
						{
							commentList.setVisibility(View.VISIBLE);
							pinglunAdapter.notifyDataSetChanged();
						}
						if (popupWindow != null)
						{
							popupWindow.dismiss();
						}
					}
				});
			fachu = (TextView) view.findViewById(R.id.focuseach);
			fachu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{	//发出
						commentList.setVisibility(View.GONE);
						nt_tv_sf.setText("发出的评论");
						// A null pinglunAdapter1 means setFpData has not yet handled a reply with
						// code 1. In that case the first sent page is requested now, with no
						// sinceId or maxId. Otherwise the loaded data4 is shown, or the
						// placeholder if it is empty.
						if (pinglunAdapter1 == null)
						{
							noshuju.setVisibility(View.GONE);
							tt_loadingLayout.setVisibility(View.VISIBLE);
							if(isConnectNet){
								Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
								{
									@Override
									public void onResponse(JSONObject response)
									{
										setFpData(response);
									}
								};
								Response.ErrorListener errorListener =
									new Response.ErrorListener()
									{
										@Override
										public void onErrorResponse(VolleyError error)
										{
											// A failed first sent page only swaps the loading view
											// for the placeholder, with no toast.
											tt_loadingLayout.setVisibility(View.GONE);
											noshuju.setVisibility(View.VISIBLE);
										}
									};
								WbApplication wb = (WbApplication) getApplicationContext();
								String url = "http://weibo.example/comments/isend.action";
								Map<String, String>map = new HashMap<String, String>();
								map.put("userId", "" + share.getInt("userId", 0));
								map.put("sourceCode", "16");
								try
								{
									JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
										url, null,
										responseListener, errorListener, map);
									wb.mQueue.add(jsonObjectRequest);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								wb.mQueue.start();
							}
							else{
								tt_loadingLayout.setVisibility(View.GONE);
								noshuju.setVisibility(View.VISIBLE);
							}
						}
						else if (data4.size() == 0)
						{
							commentList1.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}
						else
						{
							commentList1.setVisibility(View.VISIBLE);
							noshuju.setVisibility(View.GONE);
							pinglunAdapter1.notifyDataSetChanged();
						}
						if (popupWindow != null)
						{
							popupWindow.dismiss();
						}
					}
				});
			popupWindow = new PopupWindow(view,android.view.WindowManager.LayoutParams.WRAP_CONTENT,
										  android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// Being focusable and outside-touchable, with a background drawable set, lets the popup
		// take focus and close on a touch outside it. These options are applied on every call,
		// including the first.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored under parent, moved left by a quarter of the popup's reported width and down by
		// 20 pixels.
		popupWindow.showAsDropDown(parent, -(popupWindow.getWidth() / 4), 20);
	}
	/**
	 * Adapters for data1 and data4, each created by the first successful parse of its list and
	 * reused afterwards. Other code tests them for null to tell whether that list has loaded.
	 */
	PinglunAdapter pinglunAdapter;
	PinglunAdapter pinglunAdapter1;
	/**
	 * Parses a tome.action reply shaped as result.status.code plus a result.data array into data1,
	 * then updates the received list. Only code 1 counts as success. Any other code ends the drag
	 * states and shows a failure toast. An exception outside the per-item loop is swallowed,
	 * leaving the views as they were.
	 */
	public void setSpData(JSONObject response){
		try
        {
            JSONObject data = response.getJSONObject("result");
            JSONObject status = data.getJSONObject("status");
            int responseStatus = status.getInt("code");

            if (responseStatus == 1)//返回数据正常，解析数据
            {
				JSONArray contents1 = (JSONArray)data.get("data");
				MyPinglun[] pinglun = new MyPinglun[contents1.length()];
                // Each item is parsed in its own try, so a JSONException on one item skips it and
                // the loop moves on to the next.
                for (int i = 0; i < contents1.length(); i++)
                {
					try
					{
						UserInfo userInfo=new UserInfo();
						JSONObject item = contents1.getJSONObject(i);
						pinglun[i] = new MyPinglun();
						pinglun[i].setReplyId(item.getInt("replyId"));
						pinglun[i].setReplyBody(item.getString("replyBody"));
						pinglun[i].setReplyTime(item.getLong("replyTime"));
						pinglun[i].setContentId(item.getInt("contentId"));
						pinglun[i].setContentBody(item.getString("contentBody"));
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
						userJb.getString("profileImageUrl");
						// avatarLargeUrl is stored both as the profile image URL and, below, as
						// the large avatar URL.
						userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
						pinglun[i].setUserInfo(userInfo);
						// On load more the row is appended; otherwise it goes to index i, keeping
						// the reply's order ahead of the old rows. Example: data1 = [C, D] and a
						// refresh reply [A, B] give [A, C, D] and then [A, B, C, D].
						if(commentbottom){
						   data1.add(pinglun[i]);
						}
						else{
						   data1.add(i,pinglun[i]);
						}
					}
					catch (JSONException e)
					{}
				}
				// The flags are cleared and both drag states ended after every reply with code 1,
				// even one with no items.
				commenttop = false;
				commentbottom = false;
				commentList.onRefreshComplete();
				commentList.onLoadMoreComplete(false);
				// The adapter is built on data1 itself, so later adds and removals need only
				// notifyDataSetChanged.
				if (pinglunAdapter == null)
				{
					pinglunAdapter = new PinglunAdapter(mContext, data1,true);
					commentList.setAdapter(pinglunAdapter);
				}
				else
				{
					pinglunAdapter.notifyDataSetChanged();
				}
				// A successful reply makes the received list the visible one, or the placeholder
				// when data1 is still empty, and always hides the sent list.
				if (data1.size() == 0)
				{
					commentList.setVisibility(View.GONE);
					commentList1.setVisibility(View.GONE);
					tt_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
				}
				else{
					commentList1.setVisibility(View.GONE);
					noshuju.setVisibility(View.GONE);
					commentList.setVisibility(View.VISIBLE);
					tt_loadingLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				tt_loadingLayout.setVisibility(View.GONE);
				commentList.onRefreshComplete();
				commentList.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取评论信息失败", 2000).show();
			}
		}
		catch (Exception e)
		{}
	}
	/**
	 * Parses isend.action replies the same way as setSpData, filling data4 and pinglunAdapter1 and
	 * placing rows by commentbottom1. On success it makes the sent list the visible one and hides
	 * the received list.
	 */
	public void setFpData(JSONObject response){
		try
		{
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int responseStatus = status.getInt("code");

			if (responseStatus == 1)//返回数据正常，解析数据
			{
				JSONArray contents1 = (JSONArray)data.get("data");
				MyPinglun[] pinglun = new MyPinglun[contents1.length()];
				for (int i = 0; i < contents1.length(); i++)
				{
					try
					{
						UserInfo userInfo=new UserInfo();
						JSONObject item = contents1.getJSONObject(i);
						pinglun[i] = new MyPinglun();
						pinglun[i].setReplyId(item.getInt("replyId"));
						pinglun[i].setReplyBody(item.getString("replyBody"));
						pinglun[i].setReplyTime(item.getLong("replyTime"));
						pinglun[i].setContentId(item.getInt("contentId"));
						pinglun[i].setContentBody(item.getString("contentBody"));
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
						pinglun[i].setUserInfo(userInfo);
						// As in setSpData, load more appends, and anything else inserts the rows
						// at the front in reply order.
						if(commentbottom1){
							data4.add(pinglun[i]);
						}
						else{
							data4.add(i,pinglun[i]);
						}
					}
					catch (JSONException e)
					{}
				}
				commenttop1 = false;
				commentbottom1 = false;
				commentList1.onRefreshComplete();
				commentList1.onLoadMoreComplete(false);
				if (pinglunAdapter1 == null)
				{
					pinglunAdapter1 = new PinglunAdapter(mContext, data4,false);
					commentList1.setAdapter(pinglunAdapter1);
				}
				else
				{
					pinglunAdapter1.notifyDataSetChanged();
				}
				if (data4.size() == 0)
				{
					commentList.setVisibility(View.GONE);
					commentList1.setVisibility(View.GONE);
					tt_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
				}
				else{
					commentList.setVisibility(View.GONE);
					noshuju.setVisibility(View.GONE);
					commentList1.setVisibility(View.VISIBLE);
					tt_loadingLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				tt_loadingLayout.setVisibility(View.GONE);
				commentList1.onRefreshComplete();
				commentList1.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取评论信息失败", 2000).show();
			}
		}
		catch (Exception e)
		{}
	}
	/**
	 * Deletes one comment on a background thread. params[0] is the contentId and params[1] the
	 * replyId, sent as commentId. doInBackground only records the reply's status code;
	 * onPostExecute then updates the list on the UI thread.
	 */
	class DeleteCommentHttp extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			// Reset first, so any exception below leaves 0 and onPostExecute reports failure.
			deleteCommentStatus = 0;
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				//设置连接超时10秒
				httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					10000);
				//设置读取超时20秒
				httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest = new HttpPost("https://weibo.example/comments/destroy.action");
				List<NameValuePair> params11 = new ArrayList<NameValuePair>();	
				// The form carries the stored loginName and password, empty strings when missing,
				// together with both ids, and is encoded as GBK.
				params11.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				params11.add(new BasicNameValuePair("password", share.getString("password", "")));
				params11.add(new BasicNameValuePair("contentId", params[0]));
				params11.add(new BasicNameValuePair("commentId", params[1]));
				params11.add(new BasicNameValuePair("sourceCode", "16"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params11, "GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest); 
				HttpEntity entity = response.getEntity();
				// The whole body is read line by line into one string before JSON parsing; line
				// breaks are dropped along the way.
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent())); 
				StringBuffer sb = new StringBuffer();
				String line = "";  
				//逐行读取数据   
				while ((line = reader.readLine()) != null)
				{  
					sb.append(line);
				}
				reader.close();
				JSONObject contents = new JSONObject(sb.toString());
				// Only result.status.code is taken from the reply.
				JSONObject contents1 = (JSONObject)contents.getJSONObject("result").get("status");
				deleteCommentStatus = contents1.getInt("code");
			}
			catch (Exception e)
			{}
			return null;
		}
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The list to edit is chosen by which one is visible now, and the row by the index
			// saved at the long press.
			if (deleteCommentStatus == 1)
			{
				if (commentList.getVisibility() == View.VISIBLE)
				{
					data1.remove(deleteCommentPos);
					pinglunAdapter.notifyDataSetChanged();
					// Removing the last row swaps the list for the empty placeholder.
					if (data1.size() == 0)
					{
						commentList.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
					}
				}
				else if (commentList1.getVisibility() == View.VISIBLE)
				{
					data4.remove(deleteCommentPos1);
					pinglunAdapter1.notifyDataSetChanged();
					if (data4.size() == 0)
					{
						commentList1.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
					}
				}
				Toast.makeText(mContext, "评论删除成功", 2000).show();
			}
			else
			{
				Toast.makeText(mContext, "评论删除失败", 2000).show();
			}
		}
	}
}
