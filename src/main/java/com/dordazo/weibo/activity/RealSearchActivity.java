/*
 * Builds a screen with two list pages, viewWb and viewYh. Each page is a separate inflation of the
 * list layout, both are filled with the same four fixed titles, and they are added in that order
 * to the MyScrollLayout sl. The radio group and buttons are looked up, but no listeners are
 * attached here.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.view.MyScrollLayout;

public class RealSearchActivity extends BaseActivity{
MyScrollLayout sl;
View viewWb,viewYh;
RadioGroup rg;
RadioButton radioWb,radioYh;
ListView weibo,yonghu;
int[] rb_id={R.id.rb1,R.id.rb2};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_search);
		findView();
	}
private void findView() {
	sl=(MyScrollLayout)findViewById(R.id.sl);
	rg=(RadioGroup)findViewById(R.id.rg);
	radioWb=(RadioButton)findViewById(R.id.rs_weibo);
	radioYh=(RadioButton)findViewById(R.id.rs_yonghu);
	// Two separate inflations give two independent ListViews, because a single view cannot be
	// added to sl twice. The ArrayAdapter below is shared by both lists.
	viewWb=LayoutInflater.from(mContext).inflate(R.layout.list, null);
	viewYh=LayoutInflater.from(mContext).inflate(R.layout.list, null);
	weibo=(ListView)viewWb.findViewById(R.id.list_list);
	yonghu=(ListView)viewYh.findViewById(R.id.list_list);
	String[] s={"火影忍者","灌篮高手","网球王子","西游记"};
	ArrayAdapter<String> adapter=new ArrayAdapter<String>(RealSearchActivity.this, android.R.layout.simple_list_item_1, s);
	weibo.setAdapter(adapter);
	yonghu.setAdapter(adapter);
	sl.addView(viewWb);
	sl.addView(viewYh);
}}
