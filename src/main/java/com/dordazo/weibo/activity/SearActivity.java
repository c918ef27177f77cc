/*
 * Runs a search screen that looks up either posts or users by keyword through HTTP POST requests.
 * Results appear in one of two lists, ns_list for posts and ns_list1 for users, and the code keeps
 * only one of them visible at a time. The mode in check picks what the search button does. In post
 * mode the code first asks a suggestion endpoint for matching users, fills a header card from the
 * first one, and then sends the post search itself. In user mode it sends a user search directly.
 * Responses are parsed into the shared lists contents, users and suggestUsers, which the adapters
 * read directly, and a footer row asks for the next batch for whichever list is visible.
 */
package com.dordazo.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.Constants;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.adapter.NewHomeAdapter;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dordazo.weibo.net.MyJsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.RoundAngleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own click handler serves the delete icon, the mode selector and the search
 * button; the list items, the header and the footer use their own anonymous listeners.
 */
public class SearActivity extends BaseActivity implements android.view.View.OnClickListener {
	EditText sear_edit;
	Button ns_btn_search;
	/**
	 * Full-screen loading indicator shown while a fresh search runs; it is separate from
	 * loading_layout, the spinner inside the footer that is used for load-more.
	 */
	LinearLayout loadingLayout;
    TextView ns_tv_xs;
    ListView ns_list;
    ImageView search_delete;
    /**
     * Holds user results for mode 1, while ns_list above holds post results for mode 0 and is the
     * only list that may carry the suggested-user header.
     */
    ListView ns_list1;
    int check ;   //0:微博搜索
    					//1：人搜索
    boolean canSearch;
    SharedPreferences share;
    /**
     * Posts gathered across a post search and its load-more requests. The post adapter and
     * RowReceiver are given this same list object, so it is cleared and appended to but never
     * replaced.
     */
    List<Content> contents;
    /**
     * Users gathered across a user search and its later pages; the user adapter reads this list
     * directly.
     */
    List<UserInfo> users;
    /**
     * Users returned by the suggestion endpoint; only the first one is shown, in the header card,
     * and it is opened when the header is tapped.
     */
    List<UserInfo> suggestUsers;
    NewHomeAdapter adapter1;
    FansAdapter adapter;
	LinearLayout ns_ll_stype;
	PopupWindow popupWindow;
	/**
	 * view is the popup's content; header is the suggested-user card placed above the post list.
	 */
	View view,header;
	TextView focusme;
	TextView focuseach;
	/**
	 * Next page number for the user search; a new user search resets it to 1 and each successful
	 * user response increments it.
	 */
	int page = 1;
	/**
	 * Footer row that triggers load-more; it is attached to a list only once that list holds at
	 * least 20 items.
	 */
	View bottom;
	RoundAngleImageView wi_iv_touxiang;
	TextView wi_tv_name,wi_tv_time1;
	int personStatus;
	/**
	 * Set for the post or user list when a load-more starts; both are cleared when any response is
	 * parsed.
	 */
	boolean wbBottom;
	boolean personBottom;
	LinearLayout loading_layout;
	TextView load_more_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search1);
		share=getSharedPreferences("myself", Context.MODE_PRIVATE);// 个人信息
		mContext=this;
		canSearch = false;
		check=this.getIntent().getIntExtra("check", 0);
		users = new ArrayList<UserInfo>();
		contents = new ArrayList<Content>();
		// The receiver gets the contents list and three broadcast action constants; the activity
		// keeps no reference to the receiver object.
		new RowReceiver(this, contents, Constants.SSWB_TX_BRODCAST, Constants.SSWB_DATU_BRODCAST,
				Constants.SSWB_ZFDT_BRODCAST);
		suggestUsers=new ArrayList<UserInfo>();
		findView();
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
     * Looks up the views and wires every listener. The header and footer are inflated here but are
     * only attached to a list after results arrive.
     */
    public void findView()
    {
    	header=LayoutInflater.from(mContext).inflate(R.layout.search_header, null);
    	wi_iv_touxiang=(RoundAngleImageView)header.findViewById(R.id.wi_iv_touxiang);
    	wi_tv_name=(TextView)header.findViewById(R.id.wi_tv_name);
    	wi_tv_time1=(TextView)header.findViewById(R.id.wi_tv_time1);
    	// Tapping the header opens the profile of the first suggested user by nickname; the header
    	// is only attached while suggestUsers is non-empty.
    	header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("nickName", suggestUsers.get(0).getNickName());
				intent.setClass(mContext,OtherActivity.class);
		    	startActivityForAnima(intent,getParent());
			}
		});
    	bottom=LayoutInflater.from(mContext).inflate(R.layout.footer, null);
		loading_layout=(LinearLayout)bottom.findViewById(R.id.loading_layout);
		load_more_tv=(TextView)bottom.findViewById(R.id.load_more_tv);
    	ns_ll_stype=(LinearLayout)findViewById(R.id.ns_ll_stype);
    	loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
    	ns_btn_search = (Button)findViewById(R.id.ns_btn_search);
    	sear_edit = (EditText)findViewById(R.id.sear_edit);
    	ns_list=(ListView)findViewById(R.id.ns_list);
    	ns_list1=(ListView)findViewById(R.id.ns_list1);
    	ns_tv_xs=(TextView)findViewById(R.id.ns_tv_xs);
    	search_delete=(ImageView)findViewById(R.id.search_delete);
    	if(check ==0) 
    	{
    		ns_tv_xs.setText("微博");
    	}
    	else if(check ==1)
    	{
    		ns_tv_xs.setText("用户");
    	}
    	// Keeps canSearch in step with the text. Any character turns the button into search and
    	// shows the delete icon, and an empty field turns it back into cancel.
    	sear_edit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {        
                if(s.length()!=0){
                	ns_btn_search.setText("搜索");
                	search_delete.setVisibility(View.VISIBLE);
                	canSearch = true;
                }else{
                	search_delete.setVisibility(View.GONE);
                	ns_btn_search.setText("取消");
                	canSearch = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                  public void onTextChanged(CharSequence s, int start, int before,int count) {}
        });
    	search_delete.setOnClickListener(this);
    	ns_btn_search.setOnClickListener(this);
		ns_ll_stype.setOnClickListener(this);
			
	  ns_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
	               Intent intent=new Intent(mContext,Detail2Activity.class);
                   // When the header is present it takes position 0. Subtracting the header count
                   // maps, for example, position 3 with one header to contents index 2.
                   intent.putExtra("contentId",contents.get(position-ns_list.getHeaderViewsCount()).getContentId());
                   startActivityForAnima(intent,getParent());
                }
       });
	  ns_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
        	  Intent intent=new Intent(mContext,OtherActivity.class);
        	  // ns_list1 never gets a header, so the position indexes users directly.
        	  intent.putExtra("nickName", users.get(position).getNickName());
        	  startActivityForAnima(intent,getParent());
          }
	  });
	  // Load-more for whichever list is currently visible. The footer spinner replaces its label
	  // until setWbData, setPerData or an error listener hides it again.
	  bottom.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				loading_layout.setVisibility(View.VISIBLE);
				load_more_tv.setVisibility(View.GONE);
				if(ns_list.getVisibility()==View.VISIBLE)
				{
					wbBottom=true;
					personBottom=false;
					if(isConnectNet){
				    	 Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				 			public void onResponse(JSONObject response) {
				 				setWbData(response);		
				 			}	 	 
				 		};	 		
				 		Response.ErrorListener errorListener = new Response.ErrorListener() {
				 			public void onErrorResponse(VolleyError error) {
				 				loading_layout.setVisibility(View.GONE);
				 				Toast.makeText(mContext,"获取信息失败", 2000).show();			
				 			}
				 		};	 
				 		WbApplication application = (WbApplication)getApplicationContext();
				 		String url = "http://t.people.com.cn/search/searchstatuses.action";
				 		Map<String, String> values = new HashMap<String, String>();
				 		// Sends 0 as the user id when none is stored in the preferences.
				 		values.put("userId",share.getInt("userId", 0)+"");
				 	    values.put("keyWords",sear_edit.getText().toString().trim());
				        values.put("sourceCode", "16");
				        // Posts are paged by id. When posts are loaded, maxId is the id of the
				        // last one, so a list ending with post 500 asks with maxId 500; with no
				        // posts loaded the parameter is left out.
				        if(contents.size()!=0){
				        	values.put("maxId",contents.get(contents.size()-1).getContentId()+"");
				        }
				 		try {
				 			// setWbData appends the parsed posts to contents rather than replacing
				 			// the list, so earlier results stay above the new ones.
				 			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,values);
				 			application.mQueue.add(request);
				 		} catch (Exception e1) {
				 			e1.printStackTrace();
				 		}
				 		application.mQueue.start();
				    }else{
					    	Toast.makeText(mContext, "请连接网络", 2000).show();
					    	loading_layout.setVisibility(View.GONE);
					}
				}
				else if(ns_list1.getVisibility()==View.VISIBLE)
				{
					wbBottom=false;
					personBottom=true;
					if(isConnectNet){
				    	 Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				 			public void onResponse(JSONObject response) {
				 				setPerData(response);			
				 			}	 	 
				 		};	 		
				 		Response.ErrorListener errorListener = new Response.ErrorListener() {
				 			public void onErrorResponse(VolleyError error) {
				 				loading_layout.setVisibility(View.GONE);
				 				Toast.makeText(mContext,
				 						"获取信息失败", 2000).show();			
				 			}
				 		};	 
				 		WbApplication application = (WbApplication)getApplicationContext();
				 		String url = "http://t.people.com.cn/search/searchusers.action";
				 		Map<String, String> values = new HashMap<String, String>();
				 		values.put("userId",share.getInt("userId", 0)+"");
				 	    values.put("keyWords",sear_edit.getText().toString().trim());
				        values.put("sourceCode", "16");
				        // After the first user response page is already 2, so the first load-more
				        // asks for page 2.
				        values.put("page", page+"");
				 		try {
				 			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,values);
				 			application.mQueue.add(request);
				 		} catch (Exception e1) {
				 			e1.printStackTrace();
				 		}
				 		application.mQueue.start(); 
				    }else{
					    	Toast.makeText(mContext,
									"请连接网络", 2000).show();
					    	loading_layout.setVisibility(View.GONE);
					}
				}
			}
		});
    	
    	
    	
    }
	/**
	 * Handles the three views that registered this activity as their listener, after the
	 * superclass has seen the click.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		  case R.id.search_delete:
			    sear_edit.setText("");
			    break;
		  case R.id.ns_ll_stype:
			    showWindow(v);
			    break;
		  // With no text the button reads cancel and closes the screen through exit(); with text,
		  // check picks the flow.
		  case R.id.ns_btn_search:
				if(canSearch){
					if(check == 0){
						// A new post search starts from nothing. Old posts, suggested users, the
						// header and the footer are all removed, and the list stays hidden until
						// setWbData shows it again.
						if(contents.size()!=0){
						   contents.clear();
						  }
						if(suggestUsers.size()!=0){
							  suggestUsers.clear();
							 }
						if(ns_list.getHeaderViewsCount()>0){
						    ns_list.removeHeaderView(header);
							    }
						if(ns_list.getFooterViewsCount()>0){
							       ns_list.removeFooterView(bottom);
						 	     }
						 ns_list.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				       	// Hides the soft keyboard using the window token of the currently focused
				       	// view.
				       	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				        loadingLayout.setVisibility(View.VISIBLE);
				        if(isConnectNet){
				    	 Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				 			public void onResponse(JSONObject response) {
				 				setPerWbData(response);		
				 			}	 	 
				 		};	 		
				 		Response.ErrorListener errorListener = new Response.ErrorListener() {
				 			public void onErrorResponse(VolleyError error) {
				 				loading_layout.setVisibility(View.GONE);
				 				loadingLayout.setVisibility(View.GONE);
				 				Toast.makeText(mContext, "获取信息失败", 2000).show();			
				 			}
				 		};	 
				 		WbApplication application = (WbApplication)getApplicationContext();
				 		// Post mode first asks this endpoint for matching users, sending
				 		// searchKey. setPerWbData then fills the header and sends the post search
				 		// on its own.
				 		String url = "http://t.people.com.cn/searchsuggest.action";
				 		Map<String, String> values = new HashMap<String, String>();
				 		values.put("userId",share.getInt("userId", 0)+"");
				 	    values.put("searchKey",sear_edit.getText().toString().trim());
				        values.put("sourceCode", "16");
				 		try {
				 			URLEncoder.encode(sear_edit.getText().toString().trim(),"GBK");
				 			// This request uses MyJsonObjectRequest, while the status and user
				 			// searches use JsonObjectRequest.
				 			MyJsonObjectRequest request = new MyJsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,values);
				 			application.mQueue.add(request);
				 		} catch (Exception e1) {
				 			e1.printStackTrace();
				 		}
				 		application.mQueue.start(); 
				    }else{
					    	Toast.makeText(mContext, "请连接网络", 2000).show();
					    	loadingLayout.setVisibility(View.GONE);
					    }
				      }else if(check == 1){
				    	  // A new user search clears the old results and restarts paging. No page
				    	  // parameter is sent on this first request.
				    	  users.clear(); 
				    	  page = 1;
				    	   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					       imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					       loadingLayout.setVisibility(View.VISIBLE);
					       if(isConnectNet){
						    	 Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
						 			public void onResponse(JSONObject response) {
						 				setPerData(response);		
						 			}	 	 
						 		};	 		
						 		Response.ErrorListener errorListener = new Response.ErrorListener() {
						 			public void onErrorResponse(VolleyError error) {
						 				loading_layout.setVisibility(View.GONE);
						 				loadingLayout.setVisibility(View.GONE);
						 				Toast.makeText(mContext,  "获取信息失败", 2000).show();			
						 			}
						 		};	 
						 		WbApplication application = (WbApplication)getApplicationContext();
						 		String url = "http://t.people.com.cn/search/searchusers.action";
						 		Map<String, String> values = new HashMap<String, String>();
						 		values.put("userId",share.getInt("userId", 0)+"");
						 	    values.put("keyWords",sear_edit.getText().toString().trim());
						        values.put("sourceCode", "16");
						 		try {
						 			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,values);
						 			application.mQueue.add(request);
						 		} catch (Exception e1) {
						 			e1.printStackTrace();
						 		}
						 		application.mQueue.start(); 
						    }else{
							    	Toast.makeText(mContext, "请连接网络", 2000).show();
							    	loadingLayout.setVisibility(View.GONE);
							}
					       }
				}else{
					 exit();
				}
				break;		    
		 }
	}
	/**
	 * Shows the mode picker below the given view. The popup and its two option listeners are built
	 * on first use only and reused after that.
	 */
	private void showWindow(View parent){
		 if (popupWindow == null) {
			    LayoutInflater layoutInflater 
			      = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			    view = layoutInflater.inflate(R.layout.search_pop, null);
		  	    focusme = (TextView)view.findViewById(R.id.focusme);
			    focusme.setOnClickListener(new View.OnClickListener(){
			     @Override
			     public void onClick(View v) {
			    	 // Choosing an option changes only the label and check; the results already
			    	 // shown stay until the next search.
			    	 ns_tv_xs.setText("微博");
			    	 check = 0;
			       if(popupWindow!=null){
			    	   popupWindow.dismiss();
			        }
			      }});
			    focuseach = (TextView)view.findViewById(R.id.focuseach);
			    focuseach.setOnClickListener(new View.OnClickListener(){
			     @Override
			     public void onClick(View v) {
			    	 ns_tv_xs.setText("用户");
			    	 check = 1;
				  if(popupWindow!=null){
				   popupWindow.dismiss();
				  }
				}});
			    
			    popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  }
		  
		  // Making the popup focusable and outside-touchable, with a background drawable set, lets
		  // a touch outside the popup dismiss it.
		  popupWindow.setFocusable(true);
		  popupWindow.setOutsideTouchable(true);
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());
		  
		  popupWindow.showAsDropDown(parent,0,0);
		 }
	/**
	 * Parses a user search response, appends each entry to users, and then shows ns_list1. Success
	 * requires result.status.code to equal 1. Any other code, or any exception, hides both loading
	 * indicators and shows a toast.
	 */
	public void setPerData(JSONObject response){
		  try{
			   JSONObject object = response.getJSONObject("result");
			       if(object.getJSONObject("status").getInt("code")==1){
				    JSONArray array = (JSONArray) object.get("data");
				    UserInfo[] userInfo = new UserInfo[array.length()];
				     for(int i = 0; i < array.length(); i++) {
					     // A JSONException in one entry skips only that entry. It leaves a null
					     // slot in the local array, which nothing reads later.
					     try {
						userInfo[i] = new UserInfo();
						JSONObject childObject = array.getJSONObject(i);
						userInfo[i].setUserId(childObject.getInt("userId"));
						userInfo[i].setGender(childObject.getInt("gender"));
						userInfo[i].setFollowerNum(childObject.getInt("followerNum"));
						userInfo[i].setFocusNum(childObject.getInt("focusNum"));
						userInfo[i].setMsgNum(childObject.getInt("msgNum"));					
						userInfo[i].setFavNum(childObject.getInt("favNum"));		
						userInfo[i].setIsValidate(childObject.getInt("isValidate"));
						userInfo[i].setIsMyFocus(childObject.getInt("isMyFocus"));
						userInfo[i].setIsFocusMe(childObject.getInt("isFocusMe"));
						userInfo[i].setOnlineStatus(childObject.getInt("onlineStatus"));
						userInfo[i].setAllowAllActMsg(childObject.getInt("allowAllActMsg"));
						userInfo[i].setAllowAllComment(childObject.getInt("allowAllComment"));
						userInfo[i].setNickName(childObject.getString("nickName"));
						userInfo[i].setLocation(childObject.getString("location"));
						userInfo[i].setUserInfo(childObject.getString("userInfo"));
						userInfo[i].setProfileImageUrl(childObject.getString("profileImageUrl"));
						String peopleUrl=childObject.getString("profileImageUrl");
						String url;
						// Rewrites the avatar URL to a larger image. If the six characters ending
						// four before the end read middle, the last ten characters become big.gif,
						// so .../u_middle.jpg becomes .../u_big.gif. Otherwise the last five
						// characters are replaced, so .../u_s.jpg becomes .../u_b.jpg. A URL
						// shorter than ten characters makes substring throw an exception that is
						// not a JSONException, so the outer catch ends the whole parse.
						if((peopleUrl.substring(peopleUrl.length()-10,peopleUrl.length()-4)).equals("middle")){
							url= peopleUrl.substring(0,peopleUrl.length()-10)+"big.gif";
						}
						else
						{
							url= peopleUrl.substring(0,peopleUrl.length()-5)+"b.jpg";
						}
						// This overwrites the URL stored a few lines above, so only the rewritten
						// form is kept.
						userInfo[i].setProfileImageUrl(url);
						userInfo[i].setCreatedAt(childObject.getString("createdAt"));
						userInfo[i].setAvatarLargeUrl(childObject.getString("avatarLargeUrl"));
						users.add(userInfo[i]);
					     }catch(JSONException e) {}
				      }
				    // page advances only on a successful response, so a failed load-more sends the
				    // same page again next time.
				    page++;
				    wbBottom=false;
				    personBottom=false;
				    loading_layout.setVisibility(View.GONE);
				    load_more_tv.setVisibility(View.VISIBLE);
				    // The footer appears once at least 20 users are held, for example after a
				    // first page of 20, and the count check keeps it from being added twice.
				    if(users.size() > 19 && ns_list1.getFooterViewsCount() == 0){
					   ns_list1.addFooterView(bottom);
				    }
				    if(users.size() != 0){
				    // The adapter is created on the first non-empty result and afterwards only
				    // notified, because it reads the same users list.
				    if(adapter == null){
					   adapter = new FansAdapter(mContext, users);
					   ns_list1.setAdapter(adapter);
				        }else{
					      adapter.notifyDataSetChanged();
				            }
				      }else if(adapter != null){
					      adapter.notifyDataSetChanged();
				      }
				    // Showing ns_list1 also hides the post list, so the footer's visibility check
				    // later picks the user branch.
				    ns_list.setVisibility(View.GONE);
				    ns_list1.setVisibility(View.VISIBLE);
				    loadingLayout.setVisibility(View.GONE);
			     }else{
				    	Toast.makeText(mContext, "对不起，获取数据失败", 2000).show();
				    	loadingLayout.setVisibility(View.GONE);
				    	loading_layout.setVisibility(View.GONE);
			          }	   
         }catch(Exception e) {
			loadingLayout.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
         }
       }
	/**
	 * Handles the suggestion response in post mode. It collects the matching users into
	 * suggestUsers, fills the header card from the first one, and then sends the post search,
	 * whose response goes to setWbData. The post search is sent whether or not result equals 1.
	 * Only an exception, such as a missing result field, skips it and ends the loading state with
	 * a toast.
	 */
	public void setPerWbData(JSONObject response){
		  try{
			   int result = response.getInt("result");
			       if(result==1){
				    JSONArray userList = (JSONArray) response.get("userList");
				    UserInfo[] userInfo = new UserInfo[userList.length()];
				     for(int i = 0; i < userList.length(); i++) {
					     try {
						userInfo[i] = new UserInfo();
						JSONObject childObject = userList.getJSONObject(i);
						userInfo[i].setFollowerNum(childObject.getInt("followerNum"));
						userInfo[i].setNickName(childObject.getString("nickName"));
						// Stores the relative userHead path; the header adds the image host in
						// front of it below.
						userInfo[i].setProfileImageUrl(childObject.getString("userHead"));
						suggestUsers.add(userInfo[i]);
					     }catch(JSONException e) {}
				      }
				    
				    if(suggestUsers.size() != 0){
				       // Loads the avatar asynchronously, with the feixin drawable as the default
				       // image.
				       UrlImageViewHelper.setUrlDrawable(wi_iv_touxiang,"http://i1.peopleurl.cn/"+suggestUsers.get(0).getProfileImageUrl(), R.drawable.feixin);
                       wi_tv_name.setText(suggestUsers.get(0).getNickName());		
                       wi_tv_time1.setText("粉丝数:"+suggestUsers.get(0).getFollowerNum());
				        
				      }
			     }
					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							setWbData(response);		
						}	 	 
				    };	 		
				    Response.ErrorListener errorListener = new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							loading_layout.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.GONE);
							Toast.makeText(mContext,"获取信息失败", 2000).show();			
						}
				    };	 
			 		WbApplication application = (WbApplication)getApplicationContext();
			 		String url = "http://t.people.com.cn/search/searchstatuses.action";
			 		Map<String, String> values = new HashMap<String, String>();
			 		values.put("userId",share.getInt("userId", 0)+"");
			 	    values.put("keyWords",sear_edit.getText().toString().trim());
			        // Unlike the load-more request, this one sends no maxId, and it reuses the
			        // trimmed keyword from the edit text.
			        values.put("sourceCode", "16");
			 		try {
				 			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener,values);
				 			application.mQueue.add(request);
				 		} catch (Exception e1) {
				 			e1.printStackTrace();
				 		}
				 		application.mQueue.start(); 
        }catch(Exception e) {
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
        }
      }
	/**
	 * Parses a post search response into Content objects and appends them to contents. Each post
	 * carries its author and, when present, the reposted post and that post's author. It then
	 * shows ns_list with the header and footer as needed, following the same status-code and
	 * failure handling as setPerData.
	 */
	public void setWbData(JSONObject response) {
		try{
		   JSONObject object = response.getJSONObject("result");
			  if(object.getJSONObject("status").getInt("code")==1){
				 JSONArray array = (JSONArray) object.get("data");
				 Content[] content = new Content[array.length()];
				  for(int i = 0; i < array.length(); i++) {
					try {
						UserInfo userInfo1 = new UserInfo();
						UserInfo commentUser = new UserInfo();
						RetweetedStatus retw = new RetweetedStatus();
						JSONObject childObject = array.getJSONObject(i);
						content[i] = new Content();
						content[i].setContentId(childObject.getInt("contentId"));
						content[i].setForwardedNum(childObject.getInt("forwardedNum"));
					    content[i].setReplyNum(childObject.getInt("replyNum"));
					    content[i].setFavoriteTime(childObject.getInt("favoriteTime"));
					    content[i].setContentBody(childObject.getString("contentBody"));
					    content[i].setPostTime(childObject.getLong("postTime"));
					    content[i].setSource(childObject.getString("source"));
					    content[i].setSourceLink(childObject.getString("sourceLink"));
					    content[i].setThumbnailPic(childObject.getString("thumbnailPic"));
					    content[i].setMiddlePic(childObject.getString("middlePic"));
					    content[i].setOriginalPic(childObject.getString("originalPic"));
					    content[i].setVideoFlashUrl(childObject.getString("videoFlashUrl"));	
					    content[i].setVideoPic(childObject.getString("videoPic"));	
					    JSONObject jb = childObject.getJSONObject("user");
					    userInfo1.setUserId(jb.getInt("userId"));
					    userInfo1.setGender(jb.getInt("gender"));
					    userInfo1.setFollowerNum(jb.getInt("followerNum"));
					    userInfo1.setFocusNum(jb.getInt("focusNum"));
					    userInfo1.setMsgNum(jb.getInt("msgNum"));					
					    userInfo1.setFavNum(jb.getInt("favNum"));		
					    userInfo1.setIsValidate(jb.getInt("isValidate"));
					    userInfo1.setIsMyFocus(jb.getInt("isMyFocus"));
					    userInfo1.setIsFocusMe(jb.getInt("isFocusMe"));
					    userInfo1.setOnlineStatus(jb.getInt("onlineStatus"));
					    userInfo1.setAllowAllActMsg(jb.getInt("allowAllActMsg"));
					    userInfo1.setAllowAllComment(jb.getInt("allowAllComment"));
					    userInfo1.setNickName(jb.getString("nickName"));
					    userInfo1.setLocation(jb.getString("location"));
					    userInfo1.setUserInfo(jb.getString("userInfo"));
					    // Same avatar rewrite as in setPerData; the reposted author's URL below is
					    // stored unchanged.
					    String peopleUrl=jb.getString("profileImageUrl");
					    String url;
						 if((peopleUrl.substring(peopleUrl.length()-10,peopleUrl.length()-4)).equals("middle")){
							 url= peopleUrl.substring(0,peopleUrl.length()-10)+"big.gif";
						 }
						 else
						 {
							 url= peopleUrl.substring(0,peopleUrl.length()-5)+"b.jpg";
						 }
					    userInfo1.setProfileImageUrl(url);
					    userInfo1.setPersonUrl(jb.getString("personUrl"));
					    userInfo1.setCreatedAt(jb.getString("createdAt"));
					    userInfo1.setAvatarLargeUrl(jb.getString("avatarLargeUrl"));
					    content[i].setUserInfo(userInfo1);
				        // retweetedStatus is optional. Checking with has() avoids the
				        // JSONException that getJSONObject would throw, which would otherwise drop
				        // the whole post.
				        if(childObject.has("retweetedStatus")){
				    	   JSONObject retwJb = childObject.getJSONObject("retweetedStatus");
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
					       content[i].setRetweetedStatus(retw);
				          }
				          // A post is added only after every field has parsed; a JSONException
				          // anywhere inside it skips just that post.
				          contents.add(content[i]);
				    }catch(JSONException e) {}		   
			}
			wbBottom=false;
			personBottom=false;
			   loading_layout.setVisibility(View.GONE);
			   load_more_tv.setVisibility(View.VISIBLE);
				   if(contents.size() > 0){
					   
					   // The header is attached only when suggestions exist and it is not already
					   // present. It is marked not selectable, so tapping it does not reach the
					   // item listener.
					   if(suggestUsers.size()!=0 && ns_list.getHeaderViewsCount() == 0){
					   ns_list.addHeaderView(header,null,false);
					   }
					   // The footer appears at 20 or more posts and is added only once; load-more
					   // responses pass through the same check.
					   if(contents.size() > 19 && ns_list.getFooterViewsCount() == 0){
						   ns_list.addFooterView(bottom);
						   } 
					   if(this.adapter1 == null){
						   // The adapter gets contents and the five action strings; it is built
						   // once and afterwards only notified.
						   adapter1 = new NewHomeAdapter(mContext, contents, "com.dordazo.weibo.intent.action.sswb.touxiang", 
								"com.dordazo.weibo.intent.action.sswb.nickName", "com.dordazo.weibo.intent.action.sswb.keyWords","com.dordazo.weibo.intent.action.sswb.datu","com.dordazo.weibo.intent.action.sswb.zfdt");
						   ns_list.setAdapter(adapter1);
					      }else{
						        adapter1.notifyDataSetChanged();
					           }
					  }else if(adapter1 != null){
						   adapter1.notifyDataSetChanged();
					  }
				   // Showing ns_list and hiding ns_list1 routes the next footer tap to post
				   // load-more.
				   ns_list1.setVisibility(View.GONE);
				   ns_list.setVisibility(View.VISIBLE);
				   loadingLayout.setVisibility(View.GONE);
		     }else{
			loadingLayout.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		     }
	        }catch(Exception e) {
			loadingLayout.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
	        }
	     }
	}
