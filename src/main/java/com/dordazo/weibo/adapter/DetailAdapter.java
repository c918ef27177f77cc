/*
 * Forward-list adapter: each row's layout, recycling and click broadcasts are handled by
 * DetailPlAdapter.bind, which gets the forward's author, post time and text plus the three stored
 * actions.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordazo.weibo.bean.Content;

import java.util.List;

/** 微博正文页的转发列表 (转发没有图片, 图片的两个广播不用) */
public class DetailAdapter extends BaseAdapter {
	Context context;
	List<Content> list;
	/**
	 * Passed unchanged to DetailPlAdapter.bind for every row.
	 */
	String txAction, nickNameAction, keyWordsAction;

	public DetailAdapter(Context context, List<Content> list, String txAction, String nickNameAction,
			String keyWordsAction, String datuAction, String zfdtAction) {
		this.context = context;
		this.list = list;
		this.txAction = txAction;
		this.nickNameAction = nickNameAction;
		this.keyWordsAction = keyWordsAction;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Content content = list.get(position);
		return DetailPlAdapter.bind(context, convertView, position, content.getUserInfo(), content.getPostTime(),
				content.getContentBody(), txAction, nickNameAction, keyWordsAction);
	}
}
