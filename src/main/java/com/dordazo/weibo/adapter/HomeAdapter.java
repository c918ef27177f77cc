/*
 * Home timeline rows with NewHomeAdapter's behavior, passing five fixed action names from
 * Constants in that constructor's parameter order.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.Constants;
import com.dordazo.weibo.bean.Content;

import java.util.List;

/** 首页的微博列表 */
public class HomeAdapter extends NewHomeAdapter {

	public HomeAdapter(Context context, List<Content> list) {
		super(context, list, Constants.WEIBO_PERSON, Constants.NICKNAME_BRODCAST, Constants.KEYWORDS_BRODCAST,
				Constants.WEIBO_PIC_MAX, Constants.WEIBO_ZFPIC_MAX);
	}
}
