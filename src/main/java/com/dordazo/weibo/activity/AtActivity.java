/*
 * Shows a pull-to-refresh list of posts that mention the current user, fetched from the atme
 * endpoint, and lets a long press delete one. onCreate, onRefresh and onLoadMore each post the
 * same form request to the application's Volley queue. They differ only in the paging key: none,
 * sinceId taken from the first row, or maxId taken from the last row. Every successful response
 * goes to setData, which parses the items and places them in data2 either in front of the existing
 * rows or after them, depending on atbottom. data2 is handed to the adapter and read by the click
 * handlers and by DeleteAtHttp. deleteatPos carries the long-pressed index from the dialog to the
 * task's removal step.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.NewHomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.RetweetedStatus;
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

public class AtActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener{
	
	DragListView msg_atList;
	SharedPreferences share ;
	LinearLayout tt_loadingLayout;
	NewHomeAdapter homeAdapter;
	/**
	 * Rows in display order; element 0 supplies sinceId for a refresh and the last element
	 * supplies maxId for a load-more.
	 */
	List<Content> data2;
	/**
	 * atbottom is set only by onLoadMore and is cleared by setData after a successful parse; while
	 * it is true, new items are appended instead of inserted at the front.
	 */
	boolean attop ,atbottom;
	LinearLayout noshuju;
	/**
	 * data2 index of the row that was last long-pressed; written by the long-click handler and
	 * read again in DeleteAtHttp.onPostExecute to remove that same row.
	 */
	int deleteatPos;
	/**
	 * Code returned by the delete call; only 1 counts as success, and it stays 0 when the request
	 * or the parse throws.
	 */
	int deleteStatus;
	int atStatus;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atme);
		
		mContext=this;
		// Registers for the text-size broadcast so that rows already shown are redrawn when the
		// size setting changes.
		register(userReceiver, "com.dordazo.weibo.change.textsize");
		data2 = new ArrayList<Content>();
		new RowReceiver(this, data2, Constants.TIP_AT_TX_BRODCAST, Constants.TIP_AT_DATU_BRODCAST,
				Constants.TIP_AT_ZFDT_BRODCAST);
		// Must run before the request below, because it assigns share, and share is read to get
		// userId; moving it later would leave share null at that point.
		findView();
		// With no connection, no request is made and the no-data layout replaces the loading
		// layout.
		if(isConnectNet){
		 Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			
		    Response.ErrorListener errorListener = new  Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed first load hides the spinner and shows a toast, but it does not
					// show the no-data layout.
					tt_loadingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
		    };

			WbApplication wb = (WbApplication) getApplicationContext();
			
			String url ="http://api.service.example/remind/atme.action" ;
			Map<String, String> map = new HashMap<String, String>();
			// Sends 0 as the userId when the preference has never been stored.
			map.put("userId",""+share.getInt("userId",0));
			map.put("sourceCode","16");
			try {
				 JsonObjectRequest  jsonObjectRequest =new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
				 wb.mQueue.add(jsonObjectRequest); 
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	// The queue is started after each add, here and in both paging methods.
	    	wb.mQueue.start();
	    	
		}else{
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
		}
	   
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the text-size action is handled; any other action is ignored.
			if(intent.getAction().equals("com.dordazo.weibo.change.textsize")){
				intent.getIntExtra("textSize", 18);
				// The adapter is null until the first successful response, so a broadcast that
				// arrives earlier has nothing to redraw.
				if(homeAdapter!=null){
					homeAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	void findView(){
		share = getSharedPreferences("myself", Context.MODE_PRIVATE) ;
		tt_loadingLayout = (LinearLayout) findViewById(R.id.tt_loadingLayout);
		noshuju= (LinearLayout) findViewById(R.id.noshuju);
		msg_atList = (DragListView) findViewById(R.id.atmeList);
		// Routes the list's pull-down gesture to onRefresh and its bottom-load gesture to
		// onLoadMore.
		msg_atList.setOnRefreshListener(this);
		
		
        //点击监听
        msg_atList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Intent intent = new Intent();
				intent.setClass(mContext, Detail2Activity.class);
				// Subtracts 1 from the list position to get the data2 index, so position 1 opens
				// data2.get(0).
				intent.putExtra("contentId", data2.get(arg2-1).getContentId());
				startActivityForAnima(intent,getParent());
			}
        });
        
        //长按删除
        msg_atList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final String [] items={"删除","取消"};
				// Uses the same minus-one mapping as the click handler and stores the result,
				// because the dialog callback runs later and needs the index.
				deleteatPos=arg2-1;
				AlertDialog.Builder builder =  new AlertDialog.Builder(getParent())
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							 // Only item 0 ("删除") starts the delete, passing the row's atMeId as a
							 // string; any other choice does nothing.
							 new DeleteAtHttp().execute(data2.get(deleteatPos).getAtMeId()+"");
							break;
                        default:
                         break;
						}
					}
				});
		        builder.create().show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

	}

	@Override
	public void onRefresh() {
		if(isConnectNet){
		// Marks this as a refresh, so setData inserts the returned items above the current rows.
		attop = true;
		atbottom = false;
		noshuju.setVisibility(View.GONE);	
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setData(response);
			}
		};
		
		Response.ErrorListener errorListener = new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				tt_loadingLayout.setVisibility(View.GONE);
				// Ends both the refresh and the load-more indicators so that the list can be
				// pulled again after the failure; unlike a load-more failure, no toast is shown.
				msg_atList.onRefreshComplete();
				msg_atList.onLoadMoreComplete(false);
			}
	    };

		WbApplication wb = (WbApplication) getApplicationContext();
		String url = "http://api.service.example/remind/atme.action" ;
		Map<String, String> map = new HashMap<String, String>();
		// When the list is empty no sinceId is sent, which makes the request the same as the one
		// sent from onCreate.
		if(data2.size()!=0) {
			map.put("sinceId",data2.get(0).getAtMeId()+"");
		}
		
		map.put("userId",""+ share.getInt("userId",0));
		map.put("sourceCode","16");
		try {
			 JsonObjectRequest  jsonObjectRequest =new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
			 wb.mQueue.add(jsonObjectRequest); 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	wb.mQueue.start();
		}
	}

	@Override
	public void onLoadMore() {
		if(isConnectNet){
		attop = false;
		// Marks this as a load-more, so setData appends the returned items after the current rows.
		atbottom = true;
		noshuju.setVisibility(View.GONE);	
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setData(response);
			}
		};
		
		Response.ErrorListener errorListener = new  Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				tt_loadingLayout.setVisibility(View.GONE);
				msg_atList.onRefreshComplete();
				msg_atList.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
	    };

		WbApplication wb = (WbApplication) getApplicationContext();
		String url = "http://api.service.example/remind/atme.action" ;
		Map<String, String> map = new HashMap<String, String>();
		if(data2.size()!=0) {
			// Pages from the last row's atMeId; when the list is empty no maxId is sent, so the
			// first page is fetched.
			map.put("maxId",data2.get(data2.size()-1).getAtMeId()+"");
		}
		
		map.put("userId",""+ share.getInt("userId",0));
		map.put("sourceCode","16");
		try {
			 JsonObjectRequest  jsonObjectRequest =new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,map);
			 wb.mQueue.add(jsonObjectRequest); 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	wb.mQueue.start();
		}
	}
	
	public void   setData(JSONObject response){
		try {
			// Expects the JSON shape result.status.code, with the items in result.data; any other
			// code takes the failure branch at the end.
			JSONObject data = response.getJSONObject("result");
			if (data.getJSONObject("status").getInt("code")==1) {
			
				JSONArray contents = (JSONArray) data.get("data");
				Content[] content = new Content[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					// Each item is parsed in its own try, so an item with a missing or wrongly
					// typed field is dropped while the other items still load.
					try {
						UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						
						JSONObject item = contents.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(item.getInt("contentId"));
						content[i].setAtMeId(item.getInt("atMeId"));
						content[i].setForwardedNum( item.getInt("forwardedNum") );
						content[i].setReplyNum( item.getInt("replyNum") );
						content[i].setFavoriteTime( item.getInt("favoriteTime"));
						content[i].setContentBody( item.getString("contentBody") );
						content[i].setPostTime( item.getLong("postTime") );
						content[i].setSource( item.getString("source") );
						content[i].setSourceLink(item.getString("sourceLink"));
						content[i].setThumbnailPic(item.getString("thumbnailPic"));//缩略图
						content[i].setMiddlePic(item.getString("middlePic"));//中图
						content[i].setOriginalPic(item.getString("originalPic"));//原图
						content[i].setVideoFlashUrl(item.getString("videoFlashUrl"));
						content[i].setVideoPic(item.getString("videoPic"));
						
						
					
							JSONObject userJb = item.getJSONObject("user");
						    
							userInfo.setUserId(    userJb.getInt("userId"));
							userInfo.setGender(    userJb.getInt("gender"));
							userInfo.setFollowerNum(userJb.getInt("followerNum"));
							userInfo.setFocusNum(  userJb.getInt("focusNum"));
							userInfo.setMsgNum(    userJb.getInt("msgNum"));
					    	userInfo.setFavNum(    userJb.getInt("favNum"));
					    	userInfo.setIsValidate(userJb.getInt("isValidate"));
					    	userInfo.setIsMyFocus( userJb.getInt("isMyFocus"));
					    	userInfo.setIsFocusMe( userJb.getInt("isFocusMe"));
				    	    userInfo.setOnlineStatus(userJb.getInt("onlineStatus"));
				    	    userInfo.setAllowAllActMsg( userJb.getInt("allowAllActMsg"));
				    	    userInfo.setAllowAllComment(userJb.getInt("allowAllComment"));
				    	    userInfo.setNickName(      userJb.getString("nickName"));
				    	    userInfo.setLocation(      userJb.getString("location"));
				    	    userInfo.setUserInfo(      userJb.getString("userInfo"));
				    	    userJb.getString("profileImageUrl");
				    	    userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
				    	    userInfo.setPersonUrl(     userJb.getString("personUrl"));
				    	    userInfo.setCreatedAt(     userJb.getString("createdAt"));
				    	    userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
				    	    content[i].setUserInfo(userInfo);;//作者
					
				    	 
						// The retweet block is optional; when the key is absent, the Content gets
						// no RetweetedStatus.
						if(item.has("retweetedStatus")) {
						    JSONObject retwJb = item.getJSONObject("retweetedStatus");	
						    JSONObject commUserJb = retwJb.getJSONObject("user");
						    commentUser.setUserId( commUserJb.getInt("userId")); 
						    commentUser.setGender(commUserJb.getInt("gender"));
						    commentUser.setFollowerNum(commUserJb.getInt("followerNum"));
						    commentUser.setFocusNum(commUserJb.getInt("focusNum"));
						    commentUser.setMsgNum( commUserJb.getInt("msgNum"));
						    commentUser.setFavNum(commUserJb.getInt("favNum"));
						    commentUser.setIsValidate(commUserJb.getInt("isValidate"));
						    commentUser.setIsMyFocus( commUserJb.getInt("isMyFocus"));
						    commentUser.setIsFocusMe( commUserJb.getInt("isFocusMe"));
						    commentUser.setOnlineStatus(commUserJb.getInt("onlineStatus"));
						    commentUser.setAllowAllActMsg( commUserJb.getInt("allowAllActMsg"));
						    commentUser.setAllowAllComment(commUserJb.getInt("allowAllComment"));
						    commentUser.setNickName(     commUserJb.getString("nickName"));
						    commentUser.setLocation(     commUserJb.getString("location"));
						    commentUser.setUserInfo(     commUserJb.getString("userInfo"));
						    commentUser.setProfileImageUrl(commUserJb.getString("profileImageUrl"));
						    commentUser.setPersonUrl(     commUserJb.getString("personUrl"));
						    commentUser.setCreatedAt(commUserJb.getString("createdAt"));
						    commentUser.setAvatarLargeUrl(commUserJb.getString("avatarLargeUrl"));
						    retw.setUserInfo(commentUser);//原微博作者
						    retw.setContentId(retwJb.getInt("contentId"));
						    retw.setForwardedNum(retwJb.getInt("forwardedNum"));
						    retw.setReplyNum( retwJb.getInt("replyNum"));
						    retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
						    retw.setContentBody(retwJb.getString("contentBody"));
						    retw.setPostTime( retwJb.getLong("postTime"));
						    retw.setSource(retwJb.getString("source"));
						    retw.setThumbnailPic(retwJb.getString("thumbnailPic"));//缩略图
					    	retw.setMiddlePic(retwJb.getString("middlePic"));//中图
					    	retw.setOriginalPic(retwJb.getString("originalPic"));//原图
					    	content[i].setRetweetedStatus(retw);//原微博  
						}
						
						// Example: with data2 = [A, B], a refresh returning [X, Y] runs add(0, X)
						// and then add(1, Y), giving [X, Y, A, B] and keeping the response order
						// above the old rows. A load-more gives [A, B, X, Y]. On the first load
						// the list is empty and atbottom is false, so inserting at i simply
						// appends.
						if(atbottom) data2.add(content[i]);
						else data2.add(i,content[i]);
				} catch (JSONException e) {
				}
					
				}
				// Clears both flags so that a later response which did not come from a paging call
				// defaults to front insertion.
				attop = false;
				atbottom = false;
				
				// Ends both indicators no matter which gesture triggered the request.
				msg_atList.onRefreshComplete();
				msg_atList.onLoadMoreComplete(false);
				// The adapter is built once, on the first successful response, with data2 and the
				// at-tab broadcast actions; later responses only notify it.
				if (homeAdapter == null) {
					homeAdapter = new NewHomeAdapter(mContext, data2, 
							"com.dordazo.weibo.intent.action.tip.at.touxiang",
							"com.dordazo.weibo.intent.action.tip.at.nickName",
							"com.dordazo.weibo.intent.action.tip.at.keyword",
							"com.dordazo.weibo.intent.action.tip.at.datu",
							"com.dordazo.weibo.intent.action.tip.at.zfdt");
					msg_atList.setAdapter(homeAdapter);
				}else{
					homeAdapter.notifyDataSetChanged();
				}
				
				// Switches between the list and the no-data layout based on the row count after
				// the merge, and hides the loading layout in both cases.
				if (data2.size() == 0) {
					msg_atList.setVisibility(View.GONE);
					tt_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
				}else{
					noshuju.setVisibility(View.GONE);
					msg_atList.setVisibility(View.VISIBLE);
					tt_loadingLayout.setVisibility(View.GONE);
				}
			}else{
				// A status code other than 1 ends the indicators and shows a toast without
				// changing data2.
				tt_loadingLayout.setVisibility(View.GONE);
				msg_atList.onRefreshComplete();
				msg_atList.onLoadMoreComplete(false);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
		
		}catch (Exception e) {
				
		}
	}
	/**
	 * Deletes one mention on a background thread, using the atMeId passed as params[0], then
	 * updates the list on the UI thread according to deleteStatus.
	 */
	class DeleteAtHttp extends AsyncTask<String, Void , Void>{

		@Override
		protected Void doInBackground(String... params) {
			// Resets the status first, so that any exception below leaves it at 0 and the failure
			// toast is shown.
			deleteStatus = 0;
			try {
				HttpClient  httpclient;
				httpclient = new DefaultHttpClient();//创建HttpClient 对象 。
				// Allows 10 seconds to connect and 20 seconds to wait for data before the request
				// fails.
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpPost httpRequest=new HttpPost("https://api.service.example/remind/destroyatme.action");
				List<NameValuePair> nameValuePairs =new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", share.getString("loginName", "")));
				nameValuePairs.add(new BasicNameValuePair("password", share.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("atMeId", params[0]));
				// Sends the stored login name, the stored password and the atMeId as a form body
				// encoded in GBK.
				UrlEncodedFormEntity ientity=new UrlEncodedFormEntity(nameValuePairs,"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse httpResponse= httpclient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				StringBuffer sb = new StringBuffer();
				String s;
				// Reads the whole response body into one string before parsing, because the JSON
				// may span several lines.
				while ((s = reader.readLine()) != null) {
					sb.append(s);
				}
				reader.close();
				// Reads the code from result.status in the response, the same shape that setData
				// expects.
				JSONObject contents1 = new JSONObject(sb.toString()).getJSONObject("result");
				contents1 = (JSONObject) contents1.get("status");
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
			// Removes the row at deleteatPos only after the server reports success; on any other
			// code the list is left unchanged.
			if(deleteStatus==1){
				data2.remove(deleteatPos);
				homeAdapter.notifyDataSetChanged();
				// Removing the last remaining row switches the screen to the no-data layout.
				if(data2.size()==0){
					msg_atList.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
				}
				Toast.makeText(mContext, "删除成功", 2000).show();
			}else{
				Toast.makeText(mContext, "删除失败", 2000).show();
			}
		
		}
		
	}
    
   
    }
