/*
 * Shows the followers of a user as a pull-to-refresh list that can also load older entries, with a
 * popup filter for the viewer's own followers. onCreate, onRefresh and onLoadMore each post the
 * same followers request through the application's shared Volley queue and send every successful
 * reply to setData. setData parses the entries into data1, which FansAdapter renders. The top and
 * bottom flags set before a request tell setData whether to prepend or append. The popup copies
 * followers the viewer also follows from data1 into data2 and shows them in the second list,
 * listview1.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class FansActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener{

	DragListView listview;
	LinearLayout noshuju;
	ImageView back,hb_iv_fenzu,hb_iv_write;
	SharedPreferences share;
	RelativeLayout hb_re_fenzu;
	/**
	 * data1 holds every loaded follower, newest first; data2 is the filtered subset shown in
	 * listview1 and is refilled in place.
	 */
	List<UserInfo> data1,data2;
	FansAdapter adapter,adapter1;
	/**
	 * Set by onRefresh and onLoadMore just before a request; setData reads bottom to choose append
	 * over prepend and then clears both.
	 */
	boolean top,bottom;
	int myUserId,userId,fansStatus;
	TextView yichang,focusme,focuseach; 
	LinearLayout fans_loadingLayout;
	RelativeLayout header_bar;
	PopupWindow popupWindow;
	View view;
	ListView listview1;
	List<Group> groups;
	ListView lv_group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fans,1);
		setHeaderBar("粉丝", null, null);	
		share = getSharedPreferences("myself",MODE_PRIVATE);
		mContext = this;
		// Both ids must be read before findView, which compares them to decide whether the group
		// filter button is enabled.
		userId = getIntent().getIntExtra("userId" ,0);
		myUserId = share.getInt("userId", 0);
		findView();
		// isConnectNet comes from BaseActivity; when it is false, no request is made and only the
		// empty-state panel is shown.
		if(isConnectNet){
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
					setData(response);
					
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed first load hides the spinner and swaps in the empty-state panel
					// with an error text, so the screen is not left loading.
					fans_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("出错了");
					Toast.makeText(mContext, "获取粉丝列表失败", 2000).show();
					
				}
												
			};
			{
				WbApplication wb = ((WbApplication) getApplicationContext());					
				String url="http://t.people.com.cn/friendships/followers.action";
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("userId", userId+"");	
				 map.put("myUserId", myUserId+"");
				 // Sent unchanged with every followers request in this class.
				 map.put("sourceCode", "16");
				 try {
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
					    		null,responseListener, errorListener,map);
					wb.mQueue.add(jsonObjectRequest); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // Start is called after each add; the queue is shared through WbApplication
				 // rather than owned by this activity.
				 wb.mQueue.start();
			}			
		}else{
			fans_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}		
		
	}
	
	public void findView(){
		
		// Neither direction is pending at startup, so the first load goes through setData's
		// prepend branch, which fills an empty data1 in server order.
		top = false;
		bottom = false;
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		listview = (DragListView) findViewById(R.id.fans_list);
		hb_re_fenzu = (RelativeLayout)findViewById(R.id.hb_re_fenzu);
		fans_loadingLayout = (LinearLayout) findViewById(R.id.fans_loadingLayout);
		hb_iv_fenzu = (ImageView) findViewById(R.id.hb_iv_fenzu);
		listview1 = (ListView) findViewById(R.id.fans_list1);
		listview.setOnRefreshListener(this);
		data1 = new ArrayList<UserInfo>();
		data2 = new ArrayList<UserInfo>();
		// The group filter is offered only on the viewer's own follower list; for anyone else the
		// header area ignores clicks and its icon is hidden.
		if(userId!=myUserId){
			hb_re_fenzu.setClickable(false);
			hb_iv_fenzu.setVisibility(View.GONE);
		}else{
			hb_iv_fenzu.setVisibility(View.VISIBLE);
			hb_re_fenzu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions in the drag list are treated as one ahead of data1 indexes, so
				// position 1 opens data1.get(0).
				String nickName = data1.get(position-1).getNickName();
				Intent intent = new Intent(mContext,OtherActivity.class);
				intent.putExtra("nickName", nickName);
				startActivityForAnima(intent,getParent());
			}
		});
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// listview1's positions map directly onto data2 indexes, with no offset.
				String nickName = data2.get(position).getNickName();
				Intent intent = new Intent(mContext,OtherActivity.class);
				intent.putExtra("nickName", nickName);
				startActivityForAnima(intent,getParent());
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A broadcast with this custom action goes out before exit() closes the screen.
				intent.setAction("com.dordazo.weibo.intent.action.delete.fans");
				mContext.sendBroadcast(intent);
				exit();
			}
		});
	}

	@Override
	public void onRefresh() {
		
		// Without a connection, the pull indicator is released at once so the list does not stay
		// in its refreshing state.
		if(isConnectNet){
			top = true;
			bottom = false;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
					setData(response);
					
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);
					// Both indicators are reset, since the same error listener shape serves
					// refresh and load-more.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
				}
												
			};
			{
				WbApplication wb = ((WbApplication) getApplicationContext());					
				String url="http://t.people.com.cn/friendships/followers.action";
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("userId", userId+"");	
				 map.put("myUserId", myUserId+"");
				 // The newest known entry's signTime is sent as sinceSignTime so the server can
				 // return newer followers; on an empty list the parameter is left out.
				 if(data1.size()!=0){
					 map.put("sinceSignTime", data1.get(0).getSignTime()+"");
				 }
				 map.put("sourceCode", "16");
				 try {
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
					    		null,responseListener, errorListener,map);
					wb.mQueue.add(jsonObjectRequest); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				 wb.mQueue.start();
			}			
		}else{
			listview.onRefreshComplete();
		}
	}

	@Override
	public void onLoadMore() {
		if(isConnectNet){
			top = false;
			// bottom = true makes setData append the reply after the existing entries instead of
			// inserting at the front.
			bottom = true;
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
					setData(response);
					
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(false);
					
				}
												
			};
			{
				WbApplication wb = ((WbApplication) getApplicationContext());					
				String url="http://t.people.com.cn/friendships/followers.action";
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("userId", userId+"");	
				 map.put("myUserId", myUserId+"");
				 if(data1.size()!=0){
					 // The oldest loaded entry's signTime is sent as maxSignTime to page further
					 // back; with no entries the request is the same as the first load.
					 map.put("maxSignTime", data1.get(data1.size()-1).getSignTime()+"");
				 }
				 map.put("sourceCode", "16");
				 try {
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
					    		null,responseListener, errorListener,map);
					wb.mQueue.add(jsonObjectRequest); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				 wb.mQueue.start();
			}			
		}else{
			listview.onLoadMoreComplete(false);
		}
		
	}
	
	private void showWindow(View parent) {
        // The popup and its two listeners are built only once; later calls just reuse and show the
        // same window.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.fans_group, null);
            focusme = (TextView) view.findViewById(R.id.focusme);
            focusme.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Choosing the full list swaps the visible list back to the drag list, which
					// still holds all of data1.
					listview1.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					if (popupWindow != null) {
		                popupWindow.dismiss();
		            } 
					
				}
			});
            focuseach = (TextView) view.findViewById(R.id.focuseach); 
            focuseach.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// data2 is cleared and refilled rather than replaced, because adapter1 keeps a
					// reference to this same list object.
					data2.clear();
					for (int i = 0; i < data1.size(); i++) {
						// Keeps only followers whose isMyFocus equals 1; for example, if data1
						// flags are 1,0,1, then data2 gets the first and third entries.
						if((data1.get(i)).getIsMyFocus()==1){
							data2.add(data1.get(i));
						}
					}
					if(adapter1 == null){
						adapter1 = new FansAdapter(mContext, data2);
                	 	listview1.setAdapter(adapter1);
					}
					listview1.setVisibility(View.VISIBLE);
                	listview.setVisibility(View.GONE);
                	adapter1.notifyDataSetChanged();
					if (popupWindow != null) {
		                popupWindow.dismiss();
		            } 				
				}
			});
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable is set together with focusable and outside-touchable so that a
        // tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The vertical offset is two and a half times the anchor's height; for an anchor 40 px
        // tall this is 120 - 20 = 100 px below the top.
        popupWindow.showAtLocation(
        		parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 
        		0,parent.getHeight()*3 - parent.getHeight()/2);
        
    }

	public void setData(JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("result");
			JSONObject status = data.getJSONObject("status");
			int code = status.getInt("code");
			// Entries are parsed only when result.status.code is 1; any other code is treated as
			// having no followers.
			if(code==1){
				JSONArray contents = (JSONArray) data.get("data");
				UserInfo[] userInfo = new UserInfo[contents.length()];
				int added = 0;
				for(int i=0;i<contents.length();i++){
					// A JSONException on one entry skips only that entry, and the rest of the
					// array is still processed.
					try {
						userInfo[i] = new UserInfo();
						JSONObject item = contents.getJSONObject(i);
						userInfo[i].setUserId(item.getInt("userId"));
						userInfo[i].setFollowerNum(item.getInt("followerNum"));
						userInfo[i].setFocusNum(item.getInt("focusNum"));
						userInfo[i].setMsgNum(item.getInt("msgNum"));
						userInfo[i].setFavNum(item.getInt("favNum"));
						userInfo[i].setIsMyFocus(item.getInt("isMyFocus"));
						userInfo[i].setIsFocusMe(item.getInt("isFocusMe"));
						userInfo[i].setOnlineStatus(item.getInt("onlineStatus"));
						userInfo[i].setAllowAllActMsg(item.getInt("allowAllActMsg"));
						userInfo[i].setAllowAllComment(item.getInt("allowAllComment"));
						userInfo[i].setNickName(item.getString("nickName"));
						userInfo[i].setLocation(item.getString("location"));
						userInfo[i].setUserInfo(item.getString("userInfo"));
						userInfo[i].setSignTime(item.getLong("signTime"));
						String peopleUrl = item.getString("profileImageUrl");
						String url;
						// switch the avatar URL to its large variant
						String temp = peopleUrl.substring(peopleUrl.length()-10, peopleUrl.length()-4);
						if(temp.equals("middle")){
							// For example, "a_middle.jpg" becomes "a_big.gif".
							url = peopleUrl.substring(0, peopleUrl.length()-10)+"big.gif";
						}else{
							// Otherwise the last five characters are replaced, so "a_s.jpg"
							// becomes "a_b.jpg".
							url = peopleUrl.substring(0, peopleUrl.length()-5)+"b.jpg";
						}
						userInfo[i].setProfileImageUrl(url);
						userInfo[i].setPersonUrl(item.getString("personUrl"));
						userInfo[i].setCreatedAt(item.getString("createdAt"));
						userInfo[i].setAvatarLargeUrl(item.getString("avatarLargeUrl"));
						if(bottom){
							data1.add(userInfo[i]);
						}else{
							// added grows only on successful parses, so a refresh that returns A,
							// B, C puts them at indexes 0, 1, 2 above the older entries, in the
							// server's order.
							data1.add(added++, userInfo[i]);
						}								
					}catch (JSONException e) {
						
					}														
				}
				// Both indicators are released whichever direction was pending, and the flags are
				// cleared for the next request.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				top = false;
				bottom = false;
				// The adapter is created on the first successful reply and only notified
				// afterwards, because data1 is changed in place.
				if(adapter==null){
					adapter = new FansAdapter(mContext, data1);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				fans_loadingLayout.setVisibility(View.GONE);
				
			}else{
				fans_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
				yichang.setText("您还没有粉丝");
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
			}
		} catch (Exception e) {
			fans_loadingLayout.setVisibility(View.GONE);
			listview.onRefreshComplete();
			listview.onLoadMoreComplete(false);
			Toast.makeText(mContext, "获取粉丝列表失败", 2000).show();
		}
		
	}
}
