/*
 * The same NewHomeAdapter rows, wired to five action names from Constants that differ from the
 * home list's, so clicks here go out under their own broadcasts.
 */
package com.dordazo.weibo.adapter;

import android.content.Context;

import com.dordazo.weibo.Constants;
import com.dordazo.weibo.bean.Content;

import java.util.List;

/** 消息里@我的微博列表: 点头像发出 com.dordazo.weibo.plat */
public class PlAtAdapter extends NewHomeAdapter {

	public PlAtAdapter(Context context, List<Content> list) {
		super(context, list, Constants.PLAT_PERSON, Constants.TIP_AT_NICK_BRODCAST, Constants.TIP_AT_KEYWORD_BRODCAST,
				Constants.TIP_AT_DATU_BRODCAST, Constants.TIP_AT_ZFDT_BRODCAST);
	}
}
