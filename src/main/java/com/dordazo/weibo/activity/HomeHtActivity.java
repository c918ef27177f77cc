/*
 * Shows the posts that match one keyword, which comes from the launching intent, as a list that
 * supports pull-to-refresh and load-more. onCreate, onRefresh and onLoadMore each send a Volley
 * POST to the same search endpoint, and every successful response goes to setData. onRefresh sends
 * the first row's id as sinceId; onLoadMore sends the last row's id as maxId. setData parses each
 * item into a Content and puts it into the shared list data1, either in front of the existing rows
 * or after them depending on the bottom flag. It then creates or refreshes the adapter and
 * collapses the list's header and footer.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives list taps through onItemClick, and pull-down or scroll-to-end gestures from
 * DragListView through onRefresh and onLoadMore.
 */
public class HomeHtActivity extends BaseActivity implements AdapterView.OnItemClickListener,DragListView.OnRefreshLoadingMoreListener{
	DragListView listview;
	/**
	 * Set just before a request goes out. setData reads only bottom: true appends the new rows and
	 * false inserts them at the front. A parsed success response clears both flags.
	 */
	boolean top,bottom;
	NewHomeAdapter adapter;
	int status;
	LinearLayout loadingLayout;
	/**
	 * The one list of rows, shared by RowReceiver, the adapter and the paging parameters: index 0
	 * supplies sinceId and the last index supplies maxId.
	 */
	List<Content> data1;
	ImageView back,hb_iv_write;
	Button hb_btn_right;
	/**
	 * Empty-state panel; yichang holds its message, which is a network error, an HTTP error or "no
	 * results".
	 */
	LinearLayout noshuju;
	TextView yichang;
	/**头像点击，昵称点击，关键字点击，大图阅读**/
	private static final String touxiang_action="com.dordazo.weibo.intent.action.homeht.touxiang";
	/**
	 * Unlike the avatar, big-picture and retweet-picture actions, the nickname and keyword actions
	 * go only to the adapter, not to RowReceiver.
	 */
	private static final String nickname_action="com.dordazo.weibo.intent.action.homeht.nickName";
	private static final String keywords_action="com.dordazo.weibo.intent.action.homeht.keyWords";
	private static final String datu_action="com.dordazo.weibo.intent.action.homeht.datu";
	/**转发大图parent**/
	private static final String zfdt_action="com.dordazo.weibo.intent.action.homeht.zfdt";
	
	int userId,getWbStatus;
	/**
	 * The "myself" preferences supply the userId sent with each request; it defaults to 0 when
	 * none is stored.
	 */
	SharedPreferences share;
	/**
	 * The topic used in every search request; it is also passed as "huati" when the user opens the
	 * compose screen.
	 */
	String keyWords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the listeners below run, because their toasts and intents
		// use it.
		mContext = this;
		mApp = WbApplication.getSelf();
		setView(R.layout.more_weibo,1);
		setHeaderBar("微博","button",null);
		
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		keyWords=this.getIntent().getStringExtra("keyWords");
		
		data1=new ArrayList<Content>();
		// The receiver is not kept in a field. It gets the same data1 list the adapter will show,
		// so both work on the same rows.
		new RowReceiver(this, data1, touxiang_action, datu_action, zfdt_action);
		listview = (DragListView)findViewById(R.id.more_weibo_list);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_btn_right = (Button) findViewById(R.id.hb_btn_right);
		hb_btn_right.setTextSize(12);
		hb_btn_right.setText(" 参与讨论");
		hb_btn_right.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, SendWbActivity.class);
			intent.putExtra("huati", keyWords);
			startActivityForAnima(intent, getParent());
			}
		});
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		yichang = (TextView)findViewById(R.id.yichang);
		noshuju = (LinearLayout)findViewById(R.id.noshuju);
		
		// isConnectNet comes from BaseActivity. When it is false, no request is made and the empty
		// state shows a no-network message instead.
		if(isConnectNet){	
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {  
		        @Override  
					public void onResponse(JSONObject response) {  
		        	setData(response);
		        }  
			};	
			Response.ErrorListener errorListener = new Response.ErrorListener() {  
				@Override  
					public void onErrorResponse(VolleyError error) {  
					// On the first load there is no list yet, so a failure hides the spinner and
					// shows the empty panel with an error text.
					loadingLayout.setVisibility(View.GONE);	
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("出错了");
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				  }  
			};  
			WbApplication wb=(WbApplication)getApplicationContext();
			String url = "http://t.people.com.cn/search/searchstatuses.action";
	    	Map<String, String> map = new HashMap<String, String>();
	    	// Request parameters: userId (0 if none is stored), the keyword, and a fixed
	    	// sourceCode. The first load sends no paging id.
	    	map.put("userId", String.valueOf(share.getInt("userId", 0)));
	    	map.put("keyWords", keyWords);
	    	map.put("sourceCode", "16");
	    	try {
				// If building or enqueueing the request throws, the exception is only printed, and
				// neither listener will ever run for it.
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, null,    
				        responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);  	
			} catch (Exception e) {
				e.printStackTrace();  
			}
	    	
	    	wb.mQueue.start();
		}else{
			loadingLayout.setVisibility(View.GONE);	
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
	@Override
	public void onRefresh() {
		if(isConnectNet){
			top=true;
			bottom=false;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {  
		        @Override  
		        public void onResponse(JSONObject response) {  
		        	setData(response);	
		        }  
			};	
			Response.ErrorListener errorListener = new Response.ErrorListener() {  
				@Override  
					public void onErrorResponse(VolleyError error) {  
					// Both the header and the footer are collapsed, whichever gesture started the
					// request, so neither spinner is left open.
					listview.onRefreshComplete();//知道完成该动作后，回到收缩状态
      				listview.onLoadMoreComplete(false);
					loadingLayout.setVisibility(View.GONE);	
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				  }  
			}; 
			WbApplication wb=(WbApplication)getApplicationContext();
			String url = "http://t.people.com.cn/search/searchstatuses.action";
	    	Map<String, String> map = new HashMap<String, String>();
	    	map.put("userId", String.valueOf(share.getInt("userId", 0)));
	    	map.put("keyWords", keyWords);
	    	if(data1.size()!=0){
	    		map.put("sinceId", data1.get(0).getContentId()+"");
	    	}
	    	map.put("sourceCode", "16");
	    	try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, null,    
				        responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);  	
			} catch (Exception e) {
				e.printStackTrace();  
			}
	    	
	    	wb.mQueue.start();
		}else{
			// Offline: only the header spinner is collapsed; no request and no message.
			listview.onRefreshComplete();
		}
	}
	@Override
	public void onLoadMore() {
		if(isConnectNet){
			top=false;
			bottom=true;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {  
		        @Override  
		        public void onResponse(JSONObject response) {  
		        	setData(response);		
		        }  
			};	
			Response.ErrorListener errorListener = new Response.ErrorListener() {  
				@Override  
					public void onErrorResponse(VolleyError error) {  
					listview.onRefreshComplete();//知道完成该动作后，回到收缩状态
      				listview.onLoadMoreComplete(false);
					loadingLayout.setVisibility(View.GONE);	
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				  }  
			};  
			WbApplication wb=(WbApplication)getApplicationContext();
			String url = "http://t.people.com.cn/search/searchstatuses.action";
	    	Map<String, String> map = new HashMap<String, String>();
	    	map.put("userId", String.valueOf(share.getInt("userId", 0)));
	    	map.put("keyWords", keyWords);
	    	if(data1.size()!=0){
	    		map.put("maxId", data1.get(data1.size()-1).getContentId()+"");
	    	}
	    	map.put("sourceCode", "16");
	    	try {
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, null,    
				        responseListener, errorListener,map);
				wb.mQueue.add(jsonObjectRequest);  	
			} catch (Exception e) {
				e.printStackTrace();  
			}
	    	
	    	wb.mQueue.start();
		}else{
			// Offline: the footer is collapsed with false, the same value every other path here
			// passes.
			listview.onLoadMoreComplete(false);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Intent intent = new Intent(mContext,Detail2Activity.class);
		// The position is shifted down by one, so position 1 opens data1.get(0).
		intent.putExtra("contentId", data1.get(arg2-1).getContentId());
		startActivityForAnima(intent, getParent());
	}
	/**
	 * Success means result.status.code == 1. Each element of result.data becomes a Content with
	 * its author and, if present, a retweet. An item with a missing or mistyped field throws
	 * JSONException and is skipped alone, because the add comes last. Any other failure, such as a
	 * missing result, status or data, falls into the outer catch. Both paths end by collapsing the
	 * header and footer.
	 */
	public void setData(JSONObject response) {
		try{
			JSONObject data = response.getJSONObject("result");
        	if(data.getJSONObject("status").getInt("code")==1){
        		JSONArray contents =  (JSONArray) data.get("data");
        		Content content[] = new Content[contents.length()];
        		// Next insertion index when prepending, so a batch keeps its server order. For
        		// example, existing [A,B] with response [X,Y] becomes [X,Y,A,B]; with bottom set
        		// it becomes [A,B,X,Y].
        		int added = 0;
        		for(int i=0 ; i < contents.length() ; i++){
        			try {
        				UserInfo userInfo = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
        				JSONObject item = contents.getJSONObject(i);  
        				content[i] = new Content();
        				content[i].setContentId(item.getInt("contentId"));
        				content[i].setForwardedNum(item.getInt("forwardedNum"));
        				content[i].setReplyNum(item.getInt("replyNum"));
        				content[i].setFavoriteTime(item.getInt("favoriteTime"));
        				content[i].setContentBody(item.getString("contentBody"));
        				content[i].setPostTime(item.getLong("postTime"));
        				content[i].setSource(item.getString("source"));
        				content[i].setSourceLink(item.getString("sourceLink"));
						content[i].setThumbnailPic(item.getString("thumbnailPic"));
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
						userInfo.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
						userInfo.setAllowAllComment(userJb.getInt("allowAllComment"));

						userInfo.setNickName(userJb.getString("nickName"));
						userInfo.setLocation(userJb.getString("location"));
						userInfo.setUserInfo(userJb.getString("userInfo"));
						userInfo.setProfileImageUrl(userJb.getString("avatarLargeUrl"));
						userInfo.setPersonUrl(userJb.getString("personUrl"));
						userInfo.setCreatedAt(userJb.getString("createdAt"));
						userInfo.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
						content[i].setUserInfo(userInfo); 
						
						// A retweet is parsed only when the key exists. Its author comes from the
						// nested user object, and a failure anywhere inside also drops the outer
						// item.
						if(item.has("retweetedStatus")){
							JSONObject retwJb = item.getJSONObject("retweetedStatus");
							
							JSONObject commUserJb = retwJb.getJSONObject("user");
							//评论用户信息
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
							content[i].setRetweetedStatus(retw);
						}
						if(bottom){
							data1.add(content[i]);
						}else{
							data1.add(added++,content[i]);
						}
        			} catch (JSONException e) {
        				
        			}
		        }
        		
				top=false;
				bottom=false;
				// The adapter is created once, on the first successful response, and bound to
				// data1. After that, later inserts only need a change notification.
				if(adapter==null){
					adapter = new NewHomeAdapter(mContext, data1,touxiang_action,nickname_action,keywords_action,datu_action,zfdt_action);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				
				// An empty list after parsing switches to the empty panel with a "no related
				// posts" message, replacing the list view.
				if(data1.size()!=0){
				   listview.setVisibility(View.VISIBLE);
				}else{
					listview.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("没有相关微博");
				}
				loadingLayout.setVisibility(View.GONE);
        	}else{
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
        	}
		}catch(Exception e){
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
		// Runs after success, a bad status code or an exception alike, so the pull header and the
		// load-more footer are always reset.
		listview.onRefreshComplete();//知道完成该动作后，回到收缩状态
		listview.onLoadMoreComplete(false);
	}
}
