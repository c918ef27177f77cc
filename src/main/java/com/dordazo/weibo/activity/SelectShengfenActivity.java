/*
 * Shows a fixed list of provincial-level region names, in the order added, bound to a ListView
 * through XzSfAdapter. No click listener is set in this activity, and nothing is loaded from the
 * network. The names are hard-coded, so adding, removing or reordering an entry changes which row
 * appears at each position.
 */
package com.dordazo.weibo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.adapter.XzSfAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectShengfenActivity extends BaseActivity {
	ListView listview;
	List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.xzshengfen, 1);
		this.setHeaderBar("选择省份", null, null);
		mContext = SelectShengfenActivity.this;
		listview = (ListView) findViewById(R.id.xzsf_list);
		// Insertion order becomes the row order shown by the adapter.
		list = new ArrayList<String>();
		list.add("北京市");
		list.add("天津市");
		list.add("河北省");
		list.add("山西省");
		list.add("内蒙古自治区");
		list.add("辽宁省");
		list.add("吉林省");
		list.add("黑龙江省");
		list.add("上海市");
		list.add("江苏省");
		list.add("浙江省");
		list.add("安徽省");
		list.add("福建省");
		list.add("江西省");
		list.add("山东省");
		list.add("河南省");
		list.add("湖北省");
		list.add("湖南省");
		list.add("广东省");
		list.add("广西壮族自治区");
		list.add("海南省");
		list.add("重庆市");
		list.add("四川省");
		list.add("贵州省");
		list.add("云南省");
		list.add("西藏自治区");
		list.add("陕西省");
		list.add("甘肃省");
		list.add("宁夏回族自治区");
		list.add("新疆维吾尔族自治区");
		list.add("台湾省");
		list.add("香港特别行政区");
		list.add("澳门特别行政区");
		listview.setAdapter(new XzSfAdapter(mContext, list));
	}
}
