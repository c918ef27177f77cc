/*
 * Shows a list screen backed by an initially empty string list through XzSfAdapter, after reading
 * the integer extra "shengfen" into xulie.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.XzSfAdapter;

import java.util.ArrayList;
import java.util.List;

public class XzShiquActivity extends BaseActivity{
	
	ListView listview;
	List<String> list;
	
	int xulie;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xzshengfen, 1);
		
		
		mContext=this;
		// Defaults to 0 when the launching intent carries no such extra.
		xulie=getIntent().getIntExtra("shengfen", 0);
		
		listview=(ListView) findViewById(R.id.xzsf_list);
		list=new ArrayList<String>();
		
		XzSfAdapter adapter =new XzSfAdapter(mContext, list);
		listview.setAdapter(adapter);
	}

}
