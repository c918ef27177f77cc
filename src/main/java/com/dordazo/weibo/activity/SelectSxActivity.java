/*
 * Lists the cities/counties of the shengfenId passed in the intent, preceded by a fixed "媒体" row,
 * and opens SelectGwActivity with ids chosen by the tapped row. onCreate wires the views and the
 * click listener, then posts shengfenId through the shared Volley queue. setShiXianData fills
 * shixianList and the parallel display list, then sets a SimpleAdapter. Because the display list
 * has one extra leading row, list position p corresponds to shixianList index p-1.
 */
package com.dordazo.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.WbApplication;
import com.dordazo.weibo.bean.Towers;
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

public class SelectSxActivity extends BaseActivity {
	ListView listview;
	/**
	 * Rows for the SimpleAdapter: index 0 is the "媒体" entry, then one map per Towers in
	 * shixianList, in the same order.
	 */
	List<Map<String, Object>> list;
	ImageView hb_iv_write, back;
	/**
	 * Holds the parsed regions so the click handler can read regionSubId by row offset.
	 */
	List<Towers> shixianList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.shengfen_select, 1);
		this.setHeaderBar("选择市县", null, null);
		mContext = SelectSxActivity.this;
		shixianList = new ArrayList<Towers>();
		list = new ArrayList<Map<String, Object>>();

		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row 0 sends shixianId 0 with hangyeId 13. Any other row, such as row 3, sends
				// shixianList.get(2).getRegionSubId() with hangyeId 11. Both pass the incoming
				// shengfenId through unchanged.
				if (!(arg2 == 0)) {
					Intent intent = new Intent(mContext,
							SelectGwActivity.class);
					intent.putExtra("hangyeId", 11);
					intent.putExtra("shixianId",
							shixianList.get(arg2 - 1).getRegionSubId());
					intent.putExtra(
							"shengfenId",
							getIntent().getIntExtra("shengfenId", 0));
					startActivityForAnima(intent);
				} else {
					Intent intent = new Intent(mContext,
							SelectGwActivity.class);
					intent.putExtra("shixianId", 0);
					intent.putExtra("hangyeId", 13);
					intent.putExtra("shengfenId",
							getIntent().getIntExtra("shengfenId", 0));
					startActivityForAnima(intent);
				}
			}
		});
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				setShiXianData(response);

			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "获取市县列表失败", 2000).show();
			}
		};
		WbApplication wb = (WbApplication) getApplicationContext();
		Map<String, String> map = new HashMap<String, String>();

		// A missing shengfenId extra is sent as "0".
		map.put("shengfenId",
				String.valueOf(getIntent().getIntExtra(
						"shengfenId", 0)));
		try {
			wb.mQueue.add(new JsonObjectRequest(Request.Method.POST,
					"http://t.microblog.example/dhgw/getShixian.action", null,
					listener, error, map));
		} catch (Exception e) {
			e.printStackTrace();
		}
		wb.mQueue.start();
	}

	/**
	 * Expects result.status.code == 1 and a result.data array of objects with regionSubId,
	 * regionSubName and regionTopId; both ids are cast to Integer. Other codes show nothing. Any
	 * exception is swallowed, and since the adapter is set only after the loop, a failure midway
	 * leaves the list without rows.
	 */
	public void setShiXianData(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			int type = result.getJSONObject("status").getInt("code");

			if (type == 1) {

				JSONArray data = result.getJSONArray("data");
				// The header row goes in before the regions so it sits at position 0, which
				// matches the arg2 - 1 offset in the click listener.
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("text", "媒体");
				list.add(map1);
				for (int i = 0; i < data.length(); i++) {
					Towers shixian = new Towers();
					JSONObject item = data.getJSONObject(i);
					shixian.setChecked(false);
					shixian.setRegionSubId((Integer) item
							.get("regionSubId"));
					shixian.setRegionSubName(item.getString(
							"regionSubName"));
					shixian.setRegionTopId((Integer) item
							.get("regionTopId"));
					shixianList.add(shixian);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("text", shixian.getRegionSubName());
					list.add(map);
				}
				// The adapter is built once the list is complete, mapping each row's "text" value
				// to R.id.text. Until then the list has no rows, so no click can reach the
				// handler.
				listview.setAdapter(new SimpleAdapter(this, list,
						R.layout.shengfen_select_item, new String[] { "text" },
						new int[] { R.id.text }));
			}

		} catch (Exception e) {

		}
	}
}
