/*
 * Adds nothing to NewGwAdapter, so rows render exactly as they do there.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.bean.GuanWei;

import java.util.List;

/** 未回复的提问 */
public class NewWangminAdapter extends NewGwAdapter {

	public NewWangminAdapter(Context context, List<GuanWei> list) {
		super(context, list);
	}
}
