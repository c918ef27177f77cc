/*
 * Formats post text through NewTextUtil, using the app-wide nickname and keyword broadcast actions
 * from Constants.
 */
package com.dordazo.weibo.utils;

import android.content.Context;

import com.dordazo.weibo.Constants;

public class TextUtil {

	public static CharSequence formatContent(String text, Context context) {
		return NewTextUtil.formatContent(text, context, Constants.NICKNAME_BRODCAST, Constants.KEYWORDS_BRODCAST);
	}
}
