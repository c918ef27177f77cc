/*
 * Shows two lists of items loaded from one POST endpoint, an unreplied list and a replied list,
 * and switches between them through a popup menu. The field type (1 or 2) decides which list,
 * adapter and request "type" value ("3" or "2") each refresh, load-more and item tap uses.
 * onCreate fetches the first unreplied page, and the replied list is fetched the first time the
 * menu switches to it. Every response goes to setWeiData or setYiData, which append parsed GuanWei
 * items to the matching list (clearing it first when action is 0) and build that list's adapter on
 * the first non-empty result. A broadcast receiver redraws both adapters when the text size
 * changes.
 */
package com.dordazo.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.NewGwAdapter;
import com.dordazo.weibo.adapter.NewWangminAdapter;
import com.dordazo.weibo.bean.GuanWei;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;
import com.dordazo.weibo.view.DragListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuanweiTip1Activity extends BaseActivity {
	WbApplication wb;
	DragListView commentList;
	NewWangminAdapter weiGwAdapter;
	NewGwAdapter yiGwAdapter;
	LinearLayout tt_loadingLayout;
	LinearLayout noshuju;
	TextView fachu;//切换到已回复
	LinearLayout nt_ll_pl;//弹出切换菜单
	PopupWindow popupWindow;
	TextView shoudao;//切换到未回复
	TextView pop_tip1;//显示回复数量
    /**
     * Backing list for weiGwAdapter, created once in onCreate and never reassigned; later
     * responses only clear and add to this same object before calling notifyDataSetChanged.
     */
    List<GuanWei> weiWeiboLists;
	/**
	 * Backing list for yiGwAdapter, kept the same way as weiWeiboLists.
	 */
	List<GuanWei> yiWeiboLists;
	boolean commenttop;
	boolean commentbottom;
	boolean commenttop1;
	boolean commentbottom1;
	int commentSpStatus;
	int commentFpStatus;
	SharedPreferences share;
	TextView nt_tv_sf;
	/**
	 * Response callbacks read this when they are delivered, so a result is routed by whichever
	 * list is active at that moment.
	 */
	int type=1;//1 未回复，2 已回复
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanwei_tip);
		wb = (WbApplication) getApplicationContext();
		// The receiver below checks for this same action string, so both places must change
		// together.
		register(userReceiver, "com.dordazo.weibo.change.textsize");
		// The lists exist before any request is queued, because the response handlers append to
		// them directly.
		weiWeiboLists=new ArrayList<>();
		yiWeiboLists=new ArrayList<>();
		// Must run before the request, since it loads share (read for userId) and the views that
		// both response handlers touch.
		findView();
		if (isConnectNet) {
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Action 1 appends without clearing, which is the same as a first load here
					// because the list starts empty.
					setWeiData(response, 1);
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					tt_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "获取信息失败", 2000).show();
				}
			};
			String url = "http://t.people.com.cn/dhgw/getMyDhgw.action";
			Map<String, String> params = new HashMap<String, String>();
			// The userId stored in the "myself" preferences, sent as 0 when none is stored.
			params.put("userId",share.getInt("userId", 0)+"");
			// "3" asks for the unreplied list, matching type 1; the second menu entry sends "2".
			params.put("type", "3");
			// Zero sinceId and maxId with page 1 and count 20 request the newest 20 items; the
			// four filter fields go out empty.
			params.put("sinceId", "0");
			params.put("maxId", "0");
			params.put("count", "20");
			params.put("page", "1");
			params.put("diqu", "");
			params.put("shixian", "");
			params.put("zhineng", "");
			params.put("keyWords", "");
			JsonObjectRequest jsonRequest;
			try {
				jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
						null, listener, errorListener, params);
				wb.mQueue.add(jsonRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		}else {
			// Offline there is no request: the loading view is swapped for the empty view.
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
		}
	}

	void findView() {
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		tt_loadingLayout = (LinearLayout) findViewById(R.id.tt_loadingLayout);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		commentList = (DragListView) findViewById(R.id.commentList);
		nt_tv_sf =(TextView) findViewById(R.id.nt_tv_sf);
		pop_tip1=(TextView) findViewById(R.id.pop_tip1);
		// The badge shows the unreplied count held in the application object and is hidden when
		// that count is zero.
		if (wb.weihuifuNum==0) {
			pop_tip1.setVisibility(View.GONE);
		}else {
			pop_tip1.setVisibility(View.VISIBLE);
			pop_tip1.setText(wb.weihuifuNum+"");
		}
		nt_ll_pl = (LinearLayout) findViewById(R.id.nt_ll_pl);
		nt_ll_pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(mContext, Detail2Activity.class);
				if (type==1) {
					// Positions are offset by one, so tapping position 3 opens index 2 of the
					// active list; unreplied rows pass the question content id.
					intent.putExtra("contentId", weiWeiboLists.get(position-1).getQuesContent().getContentId());	
				}else if (type==2) {
					// Replied rows pass the id of the reply content instead.
					intent.putExtra("contentId", yiWeiboLists.get(position-1).getGwContent().getContentId());	
				}
				startActivityForAnima(intent, getParent());
			}
		});
		commentList
				.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						if (isConnectNet) {
							noshuju.setVisibility(View.GONE);
							Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Both indicators are stopped on every result, so either
									// gesture's spinner ends whichever one started the request.
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
									if (type==1) {
										// Action 0 clears the list first, so a pull-down replaces
										// its contents with the newest 20 items.
										setWeiData(response, 0);
									}else if (type==2) {
										setYiData(response, 0);
									}
								}
							};
							Response.ErrorListener errorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									tt_loadingLayout.setVisibility(View.GONE);
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
								}
							};
							String url = "http://t.people.com.cn/dhgw/getMyDhgw.action";
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId",share.getInt("userId", 0)+"");
							// Same mapping as elsewhere: type 1 sends "3", type 2 sends "2".
							if (type==1) {
								params.put("type", "3");
							}else if (type==2) {
								params.put("type", "2");
							}
							params.put("sinceId", "0");
							params.put("maxId", "0");
							params.put("count", "20");
							params.put("page", "1");
							params.put("diqu", "");
							params.put("shixian", "");
							params.put("zhineng", "");
							params.put("keyWords", "");
							JsonObjectRequest jsonRequest;
							try {
								jsonRequest = new JsonObjectRequest(
										Request.Method.POST, url, null,
										listener, errorListener, params);
								wb.mQueue.add(jsonRequest);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wb.mQueue.start();
						}
					}

					@Override
					public void onLoadMore() {
						if (isConnectNet) {
							noshuju.setVisibility(View.GONE);
							Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
									if (type==1) {
										// Action 1 appends the older page to the end of the active
										// list.
										setWeiData(response, 1);
									}else if (type==2) {
										setYiData(response, 1);
									}
								}
							};
							Response.ErrorListener errorListener = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError error) {
									tt_loadingLayout.setVisibility(View.GONE);
									commentList.onRefreshComplete();
									commentList.onLoadMoreComplete(false);
								}
							};
							String url = "http://t.people.com.cn/dhgw/getMyDhgw.action";
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId",share.getInt("userId", 0)+"");
							params.put("sinceId", "0");
							// maxId is the id of the last item held, so the next page continues
							// after it; for example a last item id of 5012 sends maxId "5012".
							// When the active list is empty, neither "type" nor "maxId" is added.
							if (type==1) {
								if (weiWeiboLists.size() != 0) {
									params.put("type", "3");
									params.put("maxId",
											weiWeiboLists.get(weiWeiboLists.size() - 1).getQuesContentId()+"");
								}
							}else if (type==2) {
								if (yiWeiboLists.size() != 0) {
									params.put("type", "2");
									params.put("maxId",
											yiWeiboLists.get(yiWeiboLists.size() - 1).getGwContentId()+"");
								}
							}
							params.put("count", "20");
							params.put("page", "1");
							params.put("diqu", "");
							params.put("shixian", "");
							params.put("zhineng", "");
							params.put("keyWords", "");
							JsonObjectRequest jsonRequest;
							try {
								jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
										null, listener, errorListener, params);
								wb.mQueue.add(jsonRequest);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wb.mQueue.start();
						}
					}
				});
	}

	/**
	 * Builds the popup and its two menu handlers only on the first call; later calls reuse the
	 * same window and listeners.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.gwtip, null);
			shoudao = (TextView) view.findViewById(R.id.focusme);
			shoudao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching to the unreplied list only rebinds data already loaded in onCreate
					// or by refreshes; no request is made here.
					type=1;
					nt_tv_sf.setText("未回复");
					// The badge always reflects the count for the list being shown.
					if (wb.weihuifuNum==0) {
						pop_tip1.setVisibility(View.GONE);
					}else {
						pop_tip1.setVisibility(View.VISIBLE);
						pop_tip1.setText(wb.weihuifuNum+"");
					}
					if (weiWeiboLists.size()==0) {
						commentList.setAdapter(weiGwAdapter);
						noshuju.setVisibility(View.VISIBLE);
					} else {
						if (weiGwAdapter==null) {
							noshuju.setVisibility(View.VISIBLE);
						}else {
							commentList.setAdapter(weiGwAdapter);
							weiGwAdapter.notifyDataSetChanged();
							commentList.setVisibility(View.VISIBLE);
							noshuju.setVisibility(View.GONE);
						}
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			fachu = (TextView) view.findViewById(R.id.focuseach);
			fachu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type=2;
					nt_tv_sf.setText("已回复");
					if (wb.yihuifuNum==0) {
						pop_tip1.setVisibility(View.GONE);
					}else {
						pop_tip1.setVisibility(View.VISIBLE);
						pop_tip1.setText(wb.yihuifuNum+"");
					}
					// The replied list is fetched only while its adapter is missing; since
					// setYiData builds the adapter only for a non-empty result, an empty first
					// answer leaves it null and the next switch fetches again.
					if (yiGwAdapter==null) {
						noshuju.setVisibility(View.GONE);
						tt_loadingLayout.setVisibility(View.VISIBLE);
						if (isConnectNet) {
							Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									tt_loadingLayout.setVisibility(View.GONE);
									// The list is empty at this point, so appending with action 1
									// fills it with the first page.
									setYiData(response, 1);
								}
							};
							Response.ErrorListener errorListener = new Response.ErrorListener() {
		
								@Override
								public void onErrorResponse(VolleyError error) {
									tt_loadingLayout.setVisibility(View.GONE);
									noshuju.setVisibility(View.VISIBLE);
								}
							};
							String url = "http://t.people.com.cn/dhgw/getMyDhgw.action";
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId",share.getInt("userId", 0)+"");
							params.put("type", "2");
							params.put("sinceId", "0");
							params.put("maxId", "0");
							params.put("count", "20");
							params.put("page", "1");
							params.put("diqu", "");
							params.put("shixian", "");
							params.put("zhineng", "");
							params.put("keyWords", "");
							JsonObjectRequest jsonRequest;
							try {
								jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
										null, listener, errorListener, params);
								wb.mQueue.add(jsonRequest);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wb.mQueue.start();
						}else {
							tt_loadingLayout.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}
					}else {
						// Once the adapter exists, switching back just rebinds the cached list or
						// shows the empty view.
						if (yiWeiboLists.size()==0) {
							commentList.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						} else {
							commentList.setVisibility(View.VISIBLE);
							noshuju.setVisibility(View.GONE);
							commentList.setAdapter(yiGwAdapter);
							yiGwAdapter.notifyDataSetChanged();
						}
					}
					// Each menu choice closes the popup after updating the screen.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable and outside-touchable together let a tap outside the popup or the back key
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Opens the menu just below the tapped header area.
		popupWindow.showAsDropDown(parent);
	}

	/**
	 * Parses one response into weiWeiboLists; action 0 means replace and any other value means
	 * append.
	 */
	public void setWeiData(JSONObject response, int action) {
		// Indicators are stopped first so they end even when the response fails to parse.
		commentList.onRefreshComplete();
		commentList.onLoadMoreComplete(false);
		try {
			JSONObject result = response.getJSONObject("result");
			JSONObject obj = result.getJSONObject("status");
			int code = obj.getInt("code");
			// A status code of 1 marks success; any other code shows a failure toast and leaves
			// the list unchanged.
			if (code == 1) {
				if (action == 0) {
					weiWeiboLists.clear();
				}
				JSONArray array = result.getJSONArray("data");
				Gson gson = new Gson();
				// Every element of "data" is converted to one GuanWei via Gson; a missing key or a
				// bad element throws and drops to the toast at the end.
				Type types = new TypeToken<GuanWei>() {
				}.getType();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj1 = array.getJSONObject(i);
					GuanWei vs = gson.fromJson(obj1.toString(), types);
					weiWeiboLists.add(vs);
				}
				// The adapter is built on the first non-empty result; an empty first result leaves
				// it null and only shows a toast.
				if (weiGwAdapter == null) {
					if (weiWeiboLists.size() != 0) {
						weiGwAdapter = new NewWangminAdapter(mContext, weiWeiboLists);
						commentList.setAdapter(weiGwAdapter);
						commentList.setVisibility(View.VISIBLE);
						tt_loadingLayout.setVisibility(View.GONE);
					} else {
						Toast.makeText(mContext, "没有相关数据出错", 3000).show();
						tt_loadingLayout.setVisibility(View.GONE);
					}
				} else {
					weiGwAdapter.notifyDataSetChanged();
				}
			} else {
				tt_loadingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取信息失败", 2000).show();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "数据出错", 3000).show();
		}
	}
	/**
	 * Parses one response into yiWeiboLists with the same action rule as setWeiData, but does not
	 * stop the list indicators itself; its callers do that before calling it.
	 */
	public void setYiData(JSONObject response, int action) {
		try {
			JSONObject result = response.getJSONObject("result");
			JSONObject obj = result.getJSONObject("status");
			int code = obj.getInt("code");
			// Any code other than 1 is ignored without a message.
			if (code == 1) {// 请求成功，action为0时是下拉刷新
				if (action == 0) {
					yiWeiboLists.clear();
				}
				JSONArray array = result.getJSONArray("data");
				Gson gson = new Gson();
				Type types = new TypeToken<GuanWei>() {
				}.getType();
				for (int i = 0; i < array.length(); i++) {
					// An element that fails to parse is kept as an empty GuanWei, so the list
					// still grows by one row per element.
					GuanWei vs = new GuanWei();
					try {
						JSONObject obj1 = array.getJSONObject(i);
						vs = gson.fromJson(obj1.toString(), types);
					} catch (Exception e) {
						
					}
					yiWeiboLists.add(vs);
				}
				// As with the unreplied list, the adapter is built only once there is data; an
				// empty result hides the list and shows the empty view.
				if (yiGwAdapter == null) {
					if (yiWeiboLists.size() != 0) {
						yiGwAdapter = new NewGwAdapter(mContext, yiWeiboLists);
						commentList.setAdapter(yiGwAdapter);
					} else {
						Toast.makeText(mContext, "没有相关数据", 3000).show();
						commentList.setVisibility(View.GONE);
						noshuju.setVisibility(View.VISIBLE);
					}
				} else {
					yiGwAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Registered in onCreate for the text-size action; on each broadcast it redraws every adapter
	 * that already exists so rows are rebound.
	 */
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {// 接收到改变字体大小的标签
				intent.getIntExtra("textSize", 18);
				if (weiGwAdapter!=null) {
					weiGwAdapter.notifyDataSetChanged();
				}
				if (yiGwAdapter!=null) {
					yiGwAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
