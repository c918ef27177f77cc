/*
 * Fetches a list of accounts for the province, city/county and industry ids passed in the
 * launching intent, and opens SendGwActivity for the tapped entry. onCreate wires the views
 * through findView, then, if a connection exists, posts the three ids through the application's
 * shared Volley queue. The success listener hands the JSON to setData, which appends to data1 and
 * binds or refreshes the adapter. Because the click handler reads data1 by list position, data1
 * must stay in the same order as the adapter's rows. With no connection, or when the request
 * fails, the empty-state panel shows a message instead.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.dordazo.weibo.adapter.GuanWeiPersonAdapter;
import com.dordazo.weibo.bean.Guanweis;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGwActivity extends BaseActivity {
	PopupWindow popupWindow;
	ListView lv_group;
	TextView focuseach, focusme;
	/**
	 * Backs both the adapter and the click handler; setData only appends and never clears it, so a
	 * second response would add rows after the first.
	 */
	List<Guanweis> data1;
	int myUserId;
	int userId;
	int fansStatus;
	GuanWeiPersonAdapter adapter;
	SharedPreferences share;
	ListView listview;
	LinearLayout noshuju, fans_loadingLayout;
	TextView yichang;
	RelativeLayout header_bar;
	ImageView hb_iv_write, back;
	RelativeLayout hb_re_fenzu;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.guanweiperson, 1);
		this.setHeaderBar("选择一个官微", null, null);
		share = getSharedPreferences("myself", MODE_PRIVATE);
		mContext = SelectGwActivity.this;
		data1 = new ArrayList<Guanweis>();
		findView();
		// The request is sent only when isConnectNet is set; otherwise the loading panel is
		// swapped for the empty panel without any network call.
		if (isConnectNet) { // 连接网络
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					// The loading panel is hidden before parsing, so it disappears even when
					// setData swallows a parse error.
					fans_loadingLayout.setVisibility(View.GONE);
					setData(response);
					Log.i(" response", response.toString());

				}
			};
			Response.ErrorListener error = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					fans_loadingLayout.setVisibility(View.GONE);
					noshuju.setVisibility(View.VISIBLE);
					yichang.setText("出错了");
					Toast.makeText(mContext, "获取官微列表失败", 2000).show();
				}
			};
			WbApplication wb = (WbApplication) getApplicationContext();
			String url = "http://t.microblog.example/dhgw/getGwInfo.action";
			Map<String, String> map = new HashMap<String, String>();

			// A missing extra becomes "0"; for example, the "媒体" row in SelectSxActivity sends
			// shixianId 0 with hangyeId 13.
			map.put("shengfenId", String.valueOf(getIntent()
					.getIntExtra("shengfenId", 0)));
			map.put("shixianId", String.valueOf(getIntent()
					.getIntExtra("shixianId", 0)));
			map.put("hangyeId", String.valueOf(getIntent()
					.getIntExtra("hangyeId", 0)));
			Log.i("hangyeId", getIntent()
					.getIntExtra("hangyeId", 0) + "ma");
			Log.i("shixianId", getIntent()
					.getIntExtra("shixianId", 0) + "ma");
			Log.i("shengfenId", getIntent()
					.getIntExtra("shengfenId", 0) + "ma");

			// The try covers only building and enqueuing the request, and a failure there is just
			// logged.
			try {
				wb.mQueue.add(new JsonObjectRequest(Request.Method.POST,
						url, null, listener, error, map));
			} catch (Exception e) {
				Log.i(" e", e.toString());
				e.printStackTrace();
			}
			wb.mQueue.start();
		} else { // 无网络
			fans_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	}

	public void findView() {
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		yichang = (TextView) findViewById(R.id.yichang);
		noshuju = (LinearLayout) findViewById(R.id.noshuju);
		listview = (ListView) findViewById(R.id.fans_list);
		hb_re_fenzu = (RelativeLayout) findViewById(R.id.hb_re_fenzu);
		fans_loadingLayout = (LinearLayout) findViewById(R.id.fans_loadingLayout);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, SendGwActivity.class);
				// The position arg2 indexes data1 directly because the adapter was built on that
				// same list, with no header row.
				intent.putExtra("nickName", data1.get(arg2).getNick_name());
				Log.i("nickName", data1.get(arg2).getNick_name());
				intent.putExtra("userId", data1.get(arg2).getUser_id());
				startActivityForAnima(intent, getParent());
			}
		});
	}

	/**
	 * Expects {"result":{"status":{"code":..},"data":[{"nick_name":..,"user_id":..}]}}, and only
	 * code 1 is handled. user_id is cast to Integer, so a non-integer value throws. Any exception
	 * is swallowed, which keeps the items added before it but never binds them if the adapter was
	 * not yet set.
	 */
	public void setData(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			int type = result.getJSONObject("status").getInt("code");

			if (type == 1) {

				JSONArray data = result.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					Guanweis guanwei = new Guanweis();
					JSONObject item = data.getJSONObject(i);
					guanwei.setNick_name(item.getString("nick_name"));
					guanwei.setUser_id((Integer) item.get("user_id"));
					data1.add(guanwei);
				}
				// The adapter is created on the first non-empty result and afterwards only
				// notified, since it shares data1. An empty data array leaves the list without an
				// adapter and does not show the empty panel.
				if (data1.size() != 0) {
					if (adapter == null) {
						adapter = new GuanWeiPersonAdapter(mContext, data1);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {

		}
	}
}
