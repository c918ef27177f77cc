/*
 * Timeline rows from NewHomeAdapter: null fills the first action slot, and the caller supplies the
 * other four.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.bean.Content;

import java.util.List;

/** 个人页的微博列表 */
public class MyWbAdapter extends NewHomeAdapter {

	public MyWbAdapter(Context context, List<Content> list, String nickNameAction, String keyWordsAction,
			String datuAction, String zfdtAction) {
		super(context, list, null, nickNameAction, keyWordsAction, datuAction, zfdtAction);
	}
}
