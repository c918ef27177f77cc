/*
 * Lets the user pick a contact to chat with, or return a typed name as an @-mention. When the base
 * class reports a connection, onCreate posts a Volley request for the current user's friends.
 * setData parses the reply into data1, shows it grouped in an expandable list through
 * PinyinAdapter, and wires the side letter index to jump between groups. Typing in the search box
 * runs filterData, which swaps the grouped list for a flat list of matches or, when nothing
 * matches, an @-text option. Picking a contact opens ChatActivity; tapping the @-text returns it
 * with FRIEND_RESULT and closes.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.FansAdapter;
import com.dordazo.weibo.adapter.PinyinAdapter;
import com.dordazo.weibo.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.utils.CharacterParser;
import com.dordazo.weibo.view.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritePriActivity extends BaseActivity {
	ImageView back,btnClearSearch,hb_iv_write;
	private PinyinAdapter adapter;
	
	private AssortView assortView;
	FansAdapter fansAdapter;
	private CharacterParser characterParser;
	/**
	 * data1 holds every parsed friend and is the source for both the grouped list and every
	 * search.
	 */
	List<UserInfo> data1,data2;
	EditText editSearch;
	ListView search_list;
	TextView search_text,loadingPrompt;
	SharedPreferences share;
	LinearLayout linear_all;
	RelativeLayout friends_re,re_all;
	int fansStatus;
	public List<UserInfo> searchList;
	/**
	 * Current search matches. The search adapter is bound to this same list instance, so the list
	 * is cleared and refilled in place rather than replaced.
	 */
	List<UserInfo> filterDateList;
	private ExpandableListView eListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.friends1,1);
		setHeaderBar("选择一个联系人", null, null);
		share=getSharedPreferences("myself",MODE_PRIVATE);
		data1 = new ArrayList<UserInfo>();
		data2 = new ArrayList<UserInfo>();
		filterDateList = new ArrayList<UserInfo>();
		searchList=new ArrayList<UserInfo>();
		mContext = this;
		characterParser = CharacterParser.getInstance();
		getIntent().getStringExtra("userId");
		findView();
		// isConnectNet comes from BaseActivity. Without a connection, the loading panel is hidden
		// and no request is made.
		if (isConnectNet == true) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					setData(response);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					re_all.setVisibility(View.GONE);
					Toast.makeText(mContext, "获取好友列表失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://api.microblog.example/friendships/friends.action";
			Map<String, String> map = new HashMap<String, String>();
			// The stored userId, or 0 if none was saved, is sent both as the list owner and as the
			// viewer.
			map.put("userId", share.getInt("userId", 0) + "");
			map.put("at", "1");
			map.put("myUserId", share.getInt("userId", 0) + "");
			map.put("sourceCode", "16");
			JsonObjectRequest jsonObjectRequest = null;
			try {
				jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
						null, responseListener, errorListener, map);
				// Queued on the application-wide Volley queue, whose listeners deliver to the main
				// thread, where setData updates the views.
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else {
			re_all.setVisibility(View.GONE);
			Toast.makeText(mContext, "请连接网络", 2000).show();
		}
	}
	
	/**
	 * Result code 2, returned together with the typed @-name so the caller can tell this result
	 * apart.
	 */
	final int FRIEND_RESULT=2;
	private void findView(){
		hb_iv_write=(ImageView)findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		
		back=(ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
			
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		editSearch = (EditText) findViewById(R.id.edit_search);
		search_list=(ListView) findViewById(R.id.search_list);
		friends_re=(RelativeLayout) findViewById(R.id.friends_re);
		re_all = (RelativeLayout) findViewById(R.id.re_all);
		linear_all = (LinearLayout) findViewById(R.id.linear_all);
		search_text=(TextView) findViewById(R.id.search_text);
		
		btnClearSearch = (ImageView) this
				.findViewById(R.id.btn_clean_search);
		btnClearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher with length zero, which repeats the
				// same visibility reset.
				editSearch.setText("");
				btnClearSearch.setVisibility(View.GONE);
				search_text.setVisibility(View.GONE);
				friends_re.setVisibility(View.VISIBLE);
				search_list.setVisibility(View.GONE);
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty text is filtered; emptying the box restores the grouped friend
				// list.
				if (s.length() != 0) {
					// 调用过滤方法
					filterData(s.toString());
					btnClearSearch.setVisibility(View.VISIBLE);
				} else {
					btnClearSearch.setVisibility(View.GONE);
					search_text.setVisibility(View.GONE);
					friends_re.setVisibility(View.VISIBLE);
					search_list.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				// The nickname extra is the child's toString, so it depends on how UserInfo
				// renders itself.
				intent.putExtra("nickName",adapter.getChild(groupPosition, childPosition).toString());
				intent.putExtra("userId", ((UserInfo) adapter.getChild(groupPosition, childPosition)).getUserId());
				// Passes comFrom 1 along with the contact. Returning false reports the click as
				// not consumed.
				intent.putExtra("comFrom", 1);
				intent.setClass(mContext, ChatActivity.class);
				startActivityForAnima(intent,getParent());
				return false;
			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions are read from filterDateList, the list the search adapter was built
				// over.
				intent.putExtra("nickName", filterDateList.get(position).getNickName().toString());
				intent.putExtra("userId", filterDateList.get(position).getUserId());
				intent.putExtra("comFrom", 1);
				intent.setClass(mContext, ChatActivity.class);
				startActivityForAnima(intent,getParent());
			}
		});
	}
	
	
	
	/**
	 * 判断是否只包含字母和空格
	 */
	public boolean isPinYin(String input) {
		Pattern pattern = null;
		// matches() needs the whole input to be spaces and ASCII letters, so the empty string also
		// returns true. For example, "li na" gives true and "li3" gives false.
		pattern = Pattern.compile("[ a-zA-Z]*");
		return pattern.matcher(input).matches();
	}

	/**
	 * 判断是否包含中文
	 */
	public boolean containCn(String input) {
		Pattern pattern = null;
		// find() succeeds on any single character from U+4E00 to U+9FA5, so "abc张" gives true and
		// "abc" gives false.
		pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
		return pattern.matcher(input).find();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// With empty input the list is not cleared, so the previous matches are kept and shown
		// again.
		if (!TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			for (UserInfo sortModel : data1) {
				String name = sortModel.getNickName();
				// A friend matches when the nickname contains the text or its spelling from
				// CharacterParser starts with it. For example, "zh" matches any name whose
				// spelling begins "zh". The spelling test is case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 给listView设置数据并刷新
		if (filterDateList.size() > 0) {
			// The adapter is made once over filterDateList. Later calls only notify it, because
			// the list was refilled in place.
			if (fansAdapter == null) {
				fansAdapter = new FansAdapter(mContext, filterDateList);
				search_list.setAdapter(fansAdapter);
			} else {
				fansAdapter.notifyDataSetChanged();
			}
			search_text.setVisibility(View.GONE);
			friends_re.setVisibility(View.GONE);
			search_list.setVisibility(View.VISIBLE);
		} else {
			search_text.setText("@" + filterStr);
			friends_re.setVisibility(View.GONE);
			search_list.setVisibility(View.GONE);
			search_text.setVisibility(View.VISIBLE);
			// No friend matched, so the raw text is offered as an @-mention. A fresh listener is
			// set on each such call, and it reads the view's current text when tapped.
			search_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("friend", search_text.getText().toString());
					setResult(FRIEND_RESULT, intent);
					exit();
				}
			});
		}
	}


	
	public void setData(JSONObject response) {
		try {
			JSONObject re = response.getJSONObject("result");
			JSONObject status = re.getJSONObject("status");
			// Only status code 1 counts as success. Any other code, or a missing key that throws,
			// ends in the same failure toast.
			if (status.getInt("code") == 1) {
				JSONArray content = (JSONArray) re.get("data");
				UserInfo[] userInfo = new UserInfo[content.length()];
				for (int j = 0; j < content.length(); j++) {
					// Each entry is parsed in its own try, so an entry missing a field is skipped
					// without stopping the rest. Its half-filled object is never added to data1.
					try {
						userInfo[j] = new UserInfo();
						JSONObject info = content.getJSONObject(j);			
						userInfo[j].setUserId(info.getInt("userId"));
						userInfo[j].setFollowerNum(info.getInt("followerNum"));
						userInfo[j].setFocusNum(info.getInt("focusNum"));
						userInfo[j].setMsgNum(info.getInt("msgNum"));
						userInfo[j].setFavNum(info.getInt("favNum"));
						userInfo[j].setIsMyFocus(info.getInt("isMyFocus"));
						userInfo[j].setIsFocusMe(info.getInt("isFocusMe"));								
						userInfo[j].setOnlineStatus(info.getInt("onlineStatus"));						
						userInfo[j].setAllowAllActMsg(info.getInt("allowAllActMsg"));								
						userInfo[j].setAllowAllComment(info.getInt("allowAllComment"));
						userInfo[j].setNickName(info.getString("nickName"));
						userInfo[j].setLocation(info.getString("location"));
						userInfo[j].setUserInfo(info.getString("userInfo"));
						String apurl = info.getString("profileImageUrl");
						String url;
						// Rewrites the avatar URL to a larger variant. When the six characters
						// before a four-character ending read "middle", ".../a_middle.gif" becomes
						// ".../a_big.gif". Otherwise the last five characters are replaced, so
						// ".../a_s.jpg" becomes ".../a_b.jpg". A URL shorter than ten characters
						// throws StringIndexOutOfBoundsException, which is not a JSONException and
						// lands in the outer catch.
						if (apurl.substring(apurl.length() - 10, apurl.length() - 4).equals("middle")) {
							url = apurl.substring(0, apurl.length() - 10) + "big.gif";
						} else {
							url = apurl.substring(0, apurl.length() - 5) + "b.jpg";
						}
						userInfo[j].setProfileImageUrl(url);
						userInfo[j].setPersonUrl(info.getString("personUrl"));								
						userInfo[j].setCreatedAt(info.getString("createdAt"));
						userInfo[j].setAvatarLargeUrl(info.getString("avatarLargeUrl"));
						data1.add(userInfo[j]);
					} catch (JSONException e) {					
					}
				}
				// A later response reuses the adapter and only notifies it, since the adapter was
				// built over data1 itself.
				if (adapter == null) {
					adapter = new PinyinAdapter(mContext, data1);
					eListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				int groupCount = adapter.getGroupCount();
				// Every group is expanded so the list opens fully visible.
				for (int i = 0; i < groupCount; i++) {
					eListView.expandGroup(i);
				}
				assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
					View layoutView = LayoutInflater.from(mContext).inflate(
							R.layout.alert_dialog_menu_layout, null);

					public void onTouchAssortUP() {
					}

					@Override
					public void onTouchAssortListener(String str) {
						// Maps the touched index letter to its group position. A result of -1
						// means no group has that key, and the touch is ignored.
						int position = adapter.getAssort()
								.getHashList()
								.indexOfKey(str);
						if (position != -1) {
							eListView.setSelectedGroup(position);
						}
					}
				});
				// Success swaps the loading panel for the content panel.
				re_all.setVisibility(View.GONE);
				linear_all.setVisibility(View.VISIBLE);
			} else {
				re_all.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取好友列表失败", 2000).show();
				return;
			}
		} catch (Exception e) {
			re_all.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取好友列表失败", 2000).show();
		}
	}
	
	
	
}
