/*
 * Shows two lists of GuanWei items fetched from one POST endpoint: request type "3" feeds the list
 * labelled 未回复, and type "2" feeds the one labelled 已回复. Both share a single DragListView, and the
 * popup from showWindow swaps its adapter between weiGwAdapter and yiGwAdapter. onCreate loads the
 * first page of the type "3" list. The type "2" list is fetched only the first time its popup
 * entry is tapped. Load-more checks which adapter the list currently wraps to pick the type and
 * maxId. Every response is parsed by setWeiData or setYiData, which append to the matching list
 * and create its adapter on the first non-empty batch.
 */
package com.dordazo.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.adapter.GwAdapter;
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

public class GuanweiTipActivity extends BaseActivity {
	
	/**
	 * Application object whose Volley queue mQueue carries every request made here.
	 */
	WbApplication wb;
	/** 界面加载转动图标*/
	LinearLayout tt_loadingLayout;
	/**
	 * The single list view for both item lists; the adapter wrapped inside it also tells load-more
	 * which list is active.
	 */
	DragListView commentList;
	/**
	 * Empty-state layout, shown when a fetch fails, there is no network, or the chosen list is
	 * empty.
	 */
	LinearLayout noshuju;
	LinearLayout nt_ll_pl;
	/**
	 * Label showing which list is selected; tapping nt_ll_pl opens the popup that switches lists.
	 */
	TextView nt_tv_sf;
	/**
	 * Type "3" results, appended page by page and never cleared; the last item's quesContentId
	 * becomes maxId for the next page.
	 */
	List<GuanWei> weiWeiboLists;
	/**
	 * Type "2" results, appended the same way; the last item's gwContentId becomes maxId for the
	 * next page.
	 */
	List<GuanWei>  yiWeiboLists;
	/**
	 * Both adapters stay null until their list receives a non-empty batch, so every use below
	 * checks for null first.
	 */
	GwAdapter weiGwAdapter;
	GwAdapter yiGwAdapter;
	
	int commentFpStatus;
	int commentSpStatus;
	/**
	 * Built once on the first showWindow call, then reused on later taps.
	 */
	PopupWindow popupWindow;
	SharedPreferences share;
	
	TextView shoudao;
	TextView fachu;
	
	boolean commenttop1;
	boolean commentbottom1;
	boolean commenttop;
	boolean commentbottom;
	
	/**
	 * Text-size broadcasts redraw whichever adapters exist, so rows are rebuilt under the new
	 * setting.
	 */
	private BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dordazo.weibo.change.textsize")) {
				int textSize = intent.getIntExtra("textSize", 18);
				if (weiGwAdapter!=null) {
					weiGwAdapter.notifyDataSetChanged();
				}
				if (yiGwAdapter!=null) {
					yiGwAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanwei_tip);
		wb = (WbApplication) getApplicationContext();
		register(userReceiver, "com.dordazo.weibo.change.textsize");
		weiWeiboLists=new ArrayList<GuanWei>();
		yiWeiboLists=new ArrayList<GuanWei>();
		// Must run before the request below, because it assigns share, which is read for userId,
		// and the views the callbacks touch.
		findView();
		// Without connectivity, no request is made and the empty state replaces the loading
		// spinner.
		if (isConnectNet) {
			Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					Log.i("response",response.toString());
					setWeiData(  response);
					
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
			// First page of the type "3" list: sinceId and maxId are "0", count is 20, and userId
			// comes from the "myself" preferences, defaulting to 0.
			String url = "http://t.people.com.cn/dhgw/getMyDhgw.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", share.getInt("userId", 0)+"");
			map.put("type", "3");
			map.put("sinceId", "0");
			map.put("maxId", "0");
			map.put("count", "20");
			map.put("page", "1");
			map.put("diqu", "");
			map.put("shixian", "");
			map.put("zhineng", "");
			map.put("keyWords", "");
			JsonObjectRequest jsonObjectRequest;
			try {
				// If building the request throws, the exception is only printed, the spinner stays
				// visible, and start() below still runs.
				jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
						url, null, responseListener, errorListener, map);
				wb.mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			wb.mQueue.start();
		}else{
			tt_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Binds the views, loads the preferences that every request reads userId from, and wires the
	 * popup, pull-to-refresh and load-more listeners.
	 */
	void findView() {
		share = getSharedPreferences("myself", Context.MODE_PRIVATE);
		tt_loadingLayout = (LinearLayout)findViewById(R.id.tt_loadingLayout);
		noshuju=(LinearLayout) findViewById(R.id.noshuju);
		commentList=(DragListView) findViewById(R.id.commentList);
		nt_tv_sf=(TextView) findViewById(R.id.nt_tv_sf);
		nt_ll_pl=(LinearLayout) findViewById(R.id.nt_ll_pl);
		nt_ll_pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		commentList.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				// Refresh fetches nothing; it only sets the gesture flags and ends the refresh
				// indicator.
				if (isConnectNet) {
					commenttop=true;
					commentbottom=false;
					commentList.onRefreshComplete();
				}
			
			}
			
			@Override
			public void onLoadMore() {
				if (isConnectNet) {
					commenttop=false;
					commentbottom=true;
					noshuju.setVisibility(View.GONE);
					Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							commentList.onLoadMoreComplete(false);
							// The target list is decided when the response arrives, from the
							// adapter wrapped at that moment. The cast relies on DragListView
							// wrapping its adapter in a HeaderViewListAdapter.
							if (((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter()==weiGwAdapter) {
								setWeiData( response);
							}else if (((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter()==yiGwAdapter) {
								setYiData( response);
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
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", share.getInt("userId", 0)+"");
					// For example, if the wrapped adapter is weiGwAdapter and the last item's
					// quesContentId is 57, the request sends type "3" and maxId "57". If the
					// active list is empty, neither type nor maxId is added.
					if (((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter()==weiGwAdapter) {
						if (weiWeiboLists.size()!=0) {
							map.put("type", "3");
							map.put("maxId", ""+weiWeiboLists.get(weiWeiboLists.size()-1).getQuesContentId());
						}
					}else if (((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter()==yiGwAdapter) {
						if (yiWeiboLists.size()!=0) {
							map.put("type", "2");
							map.put("maxId", ""+yiWeiboLists.get(yiWeiboLists.size()-1).getGwContentId());
						}
					}
					// page stays "1" on every load-more; only maxId changes between calls.
					map.put("sinceId", "0");
					map.put("count", "20");
					map.put("page", "1");
					map.put("diqu", "");
					map.put("shixian", "");
					map.put("zhineng", "");
					map.put("keyWords", "");
					JsonObjectRequest jsonObjectRequest;
					try {
						jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
								url, null, responseListener, errorListener, map);
						wb.mQueue.add(jsonObjectRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
					wb.mQueue.start();
				}
				
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	}
/**
 * Each call reapplies focus, outside-touch and background, then drops the popup below the anchor.
 * Because the popup is built with WRAP_CONTENT (-2), getWidth() returns -2, and -(-2 / 4) is 0 in
 * integer division, so the x offset is 0.
 */
private void showWindow(View parent) {

		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.pltip, null);
			shoudao=(TextView) view.findViewById(R.id.focusme);
			shoudao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty first list still gets weiGwAdapter attached, which may be null, and
					// the empty state is shown.
					nt_tv_sf.setText("未回复");
					if (weiWeiboLists.size()==0) {
						commentList.setAdapter(weiGwAdapter);
						noshuju.setVisibility(View.VISIBLE);
					}else{
						if (weiGwAdapter!=null) {
							commentList.setAdapter(weiGwAdapter);
							weiGwAdapter.notifyDataSetChanged();
						}
					}
					
					
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			fachu=(TextView) view.findViewById(R.id.focuseach);
			fachu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nt_tv_sf.setText("已回复");
					// A null yiGwAdapter means the type "2" list has never loaded, so its first
					// page is fetched. Later taps only reattach the cached list.
					if (yiGwAdapter==null) {
						noshuju.setVisibility(View.GONE);
						tt_loadingLayout.setVisibility(View.VISIBLE);
						if (isConnectNet) {
							Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									setYiData(  response);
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
							Map<String, String> map = new HashMap<String, String>();
							map.put("userId", share.getInt("userId", 0)+"");
							// Same parameters as the first type "3" load, except for the type.
							map.put("type", "2");
							map.put("sinceId", "0");
							map.put("maxId", "0");
							map.put("count", "20");
							map.put("page", "1");
							map.put("diqu", "");
							map.put("shixian", "");
							map.put("zhineng", "");
							map.put("keyWords", "");
							JsonObjectRequest jsonObjectRequest;
							try {
								jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
										url, null, responseListener, errorListener, map);
								wb.mQueue.add(jsonObjectRequest);
							} catch (Exception e) {
								e.printStackTrace();
							}
							wb.mQueue.start();
						}else{
							tt_loadingLayout.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}
						
					}else{
						// If the cached type "2" list is empty, the list view is hidden and the
						// empty state is shown in its place.
						if (yiWeiboLists.size()==0) {
							commentList.setVisibility(View.GONE);
							noshuju.setVisibility(View.VISIBLE);
						}else{
							commentList.setVisibility(View.VISIBLE);
							noshuju.setVisibility(View.GONE);
							commentList.setAdapter(yiGwAdapter);
							yiGwAdapter.notifyDataSetChanged();
						}
						
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

			popupWindow = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		// The background drawable, combined with outside-touchable, lets a touch outside the popup
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.showAsDropDown(parent, -(popupWindow.getWidth() / 4), 20);

	}
/**
 * Expects result.status.code == 1 and a result.data array. Each element is deserialized by Gson
 * into a GuanWei and appended to weiWeiboLists. Any exception, such as a missing key, is
 * swallowed, which can leave the spinner showing.
 */
public void setWeiData( JSONObject response) {
	JSONObject data;
	try {
		data = response.getJSONObject("result");
		int serviceStatus = data.getJSONObject("status").getInt("code");
		if (serviceStatus == 1) {
			tt_loadingLayout.setVisibility(View.GONE);
			GuanWei weibo;
			JSONArray weiboList = data.getJSONArray("data");
			Gson gson;
			Type type;
			gson = new Gson();
			type = new TypeToken<GuanWei>() {
			}.getType();
			for (int i = 0; i < weiboList.length(); i++) {
				weibo = new GuanWei();
				JSONObject item = weiboList.getJSONObject(i);
				weibo = gson.fromJson(item.toString(), type);
				weiWeiboLists.add(weibo);
			}
			// On the first batch, the adapter is created and attached only if the list is
			// non-empty. Otherwise a toast is shown and the adapter stays null, so a later
			// non-empty batch goes through creation again.
			if (weiGwAdapter == null) {
				if (weiWeiboLists.size() != 0) {
					weiGwAdapter = new GwAdapter(mContext, weiWeiboLists);
					commentList.setAdapter(weiGwAdapter);
				} else {
					Toast.makeText(mContext, "没有相关数据数据", 3000).show();
					tt_loadingLayout.setVisibility(View.GONE);
				}
			} else {
				// Once the adapter exists, appending to the shared list and notifying is enough,
				// because the adapter was built on this same list.
				weiGwAdapter.notifyDataSetChanged();

			}
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
	} catch (Exception e1) {
		
	}
}
/**
 * Same parsing as setWeiData, but it appends to yiWeiboLists and drives yiGwAdapter; exceptions
 * are swallowed here too.
 */
public void setYiData( JSONObject response) {
	JSONObject data;
	try {
		data = response.getJSONObject("result");
		int serviceStatus = data.getJSONObject("status").getInt("code");
		if (serviceStatus == 1) {
			tt_loadingLayout.setVisibility(View.GONE);
			GuanWei weibo;
			JSONArray weiboList = data.getJSONArray("data");
			Gson gson;
			Type type;
			gson = new Gson();
			type = new TypeToken<GuanWei>() {
			}.getType();
			for (int i = 0; i < weiboList.length(); i++) {
				weibo = new GuanWei();
				JSONObject item = weiboList.getJSONObject(i);
				weibo = gson.fromJson(item.toString(), type);
				yiWeiboLists.add(weibo);
			}
			// An empty first batch only shows a toast; yiGwAdapter stays null, so the next tap on
			// the popup entry fetches the first page again.
			if (yiGwAdapter == null) {
				if (yiWeiboLists.size() != 0) {
					yiGwAdapter= new GwAdapter(mContext, yiWeiboLists);
					commentList.setAdapter(yiGwAdapter);
				} else {
					Toast.makeText(mContext, "获取数据出错", 3000).show();
				}
			} else {
				yiGwAdapter.notifyDataSetChanged();

			}
		} else {
			tt_loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mContext, "获取信息失败", 2000).show();
		}
	} catch (Exception e1) {
		
	}
}

}
