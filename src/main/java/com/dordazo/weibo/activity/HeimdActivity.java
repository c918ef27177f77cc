/*
 * Shows the blacklist screen with a list of nine identical rows. Each row is a map whose "title"
 * key is bound to the fi_tv_dz view of heimingdan_item through a SimpleAdapter.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeimdActivity extends BaseActivity {
	ListView hmd_list;
	List data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.heimingdan, 1);
		setHeaderBar("我的黑名单", null, null);
		
		hmd_list = (ListView) findViewById(R.id.hmd_list);
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 9; i++) {
			
			Map<String, Object> map = new HashMap<String, Object>();// map：加载到view里的数据源
			map.put("title", "北京");
			data.add(map);
			// A new adapter over the shared data list is set on each pass. After the last pass the
			// list therefore shows all nine maps.
			SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.heimingdan_item, new String[] { "title" }, new int[] { R.id.fi_tv_dz });
			hmd_list.setAdapter(adapter);
		
		}
	
	
	}
	
	

}
