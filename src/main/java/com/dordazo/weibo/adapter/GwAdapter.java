/*
 * Adds nothing to NewGwAdapter, so rows render exactly as they do there.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.bean.GuanWei;

import java.util.List;

/** 提问和回答(旧版官微页) */
public class GwAdapter extends NewGwAdapter {

	public GwAdapter(Context context, List<GuanWei> list) {
		super(context, list);
	}
}
